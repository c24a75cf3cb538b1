package unnamed;

// the container of a 3D view: it holds the point-cloud viewer made for the view (one per view, made on first use);
// the container is its own content, the side of it that has the viewer
public class App3 {
	private final ComponentHost<?> view;
	private Viewer3d viewer;

	App3(ComponentHost<?> view) {
		this.view = view;
	}

	public App3 getContent() {
		return this;
	}

	public synchronized Viewer3d getViewer() {
		if (viewer == null)
			viewer = new PointCloudViewer(view);
		return viewer;
	}
}
