package unnamed;

public class CellEntry {
	public Object indices;

	public Object getIndices() {
		return indices;
	}
}
