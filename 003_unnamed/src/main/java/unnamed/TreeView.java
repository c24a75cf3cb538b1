package unnamed;

// the scene side of a View3D: its canvas's orientation style, the layers it shows per context, and showing the selection
public class TreeView {
	private final ViewCanvas canvas;
	private final TreeListView listView;

	public TreeView(ViewCanvas canvas) {
		this.canvas = canvas;
		// The list view is built once, over the canvas's scene view at construction time.
		this.listView = new TreeListView(canvas.getSceneView());
	}

	public void setStyle(ViewOrientation style) {
		canvas.setOrientation(style);
	}

	public TreeListView getListView() {
		return listView;
	}

	// the selection is drawn anew (as the twin MainFrame2 refreshes its canvas after a selection)
	public void scrollToSelection() {
		canvas.refresh();
	}
}
