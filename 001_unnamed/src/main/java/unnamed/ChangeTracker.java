package unnamed;

import java.util.Objects;

public class ChangeTracker {
	public Object current;
	private Object saved;

	public void mark() {
		saved = current;
	}

	public boolean isChanged() {
		return !Objects.equals(saved, current);
	}
}
