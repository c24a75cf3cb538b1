package unnamed;

// the document a view or dialog works on: its title, whether it may be changed, exported or shared,
// and the store of its cells
public interface Document {
	String getTitle();

	boolean isReadOnly();

	boolean isLocked();

	boolean isArchived();

	boolean canExport();

	boolean canShare();

	CellHolder getCellHolder();
}
