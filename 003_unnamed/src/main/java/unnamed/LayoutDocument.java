package unnamed;

// a point record format made from its record layout (VertexFormats' provider class; PointCloudDocument.buildLayouts
// makes it through this constructor)
public class LayoutDocument {
	private final RecordSet layout;

	public LayoutDocument(RecordSet layout) {
		// The layout is held by reference, so getSize follows later changes to it.
		this.layout = layout;
	}

	public RecordSet getLayout() {
		return layout;
	}

	// the size of one record: its layout's fields together
	public int getSize() {
		return layout.getTotal();
	}

	// the format a loader writes with: this record format itself (GUESS, as 001 BlockSizeSource.toCompiled's default)
	public Object build() {
		return this;
	}
}
