package unnamed;

// a change of an image node as its observers get it: the node and what changed in it (null: the node as a whole)
public class NodeAdapter {
	private final ModelNode node;
	private final Object detail;

	public NodeAdapter(ModelNode node, Object detail) {
		this.node = node;
		this.detail = detail;
	}

	public ModelNode getNode() {
		return node;
	}

	public Object getDetail() {
		return detail;
	}
}
