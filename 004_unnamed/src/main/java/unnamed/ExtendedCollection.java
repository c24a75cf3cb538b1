package unnamed;

public class ExtendedCollection {
	public void addListener(NodeTree nodeTree) {
	}

	public ModelNode buildTree() {
		return null;
	}
}
