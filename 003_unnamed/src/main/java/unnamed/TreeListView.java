package unnamed;

// the layers of a 3D view's scene, one per context (a project, a bundle): the view of one context's layer, made on first use
public class TreeListView {
	private final SceneLayers layers;

	public TreeListView(SceneLayers layers) {
		this.layers = layers;
	}

	public NodeView findNode(Object context) {
		// Each call makes a new view; a null context gives null without asking the layers.
		return context == null ? null : new NodeView(layers.getLayer(context));
	}
}
