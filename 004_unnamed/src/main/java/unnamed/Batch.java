package unnamed;

import java.util.List;

public class Batch {
	public List<?> editors;

	public List<?> getEditors() {
		return editors;
	}
}
