package unnamed;

import java.util.List;

public class CellEntry {
	/**
	 * The list is raw, so its elements are untyped. It is null until assigned.
	 */
	public List indices;

	public List getIndices() {
		return indices;
	}
}
