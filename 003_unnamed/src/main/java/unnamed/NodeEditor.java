package unnamed;

// the editing of one node that the session keeps among its editors: the node is being edited from initialize on
public class NodeEditor {
	private final BaseObject node;

	public NodeEditor(BaseObject node) {
		this.node = node;
	}

	public void initialize() {
		node.startEditing();
	}
}
