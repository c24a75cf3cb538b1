package unnamed;

// the view of one context's layer in a 3D view's scene: the highlight shown there is added to it and cleared from it
public class NodeView {
	private final SceneLayers.Layer layer;

	public NodeView(SceneLayers.Layer layer) {
		this.layer = layer;
	}

	public void clearHighlight() {
		layer.reset();
	}

	// the layer model's node shows in the layer; replace takes out what was shown before
	public void addDialog(LayerModel dialog, boolean replace) {
		// Replace is handed straight to the layer. This view keeps nothing of what it added.
		layer.add(dialog, replace);
	}
}
