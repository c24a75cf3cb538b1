package unnamed;

// the folder tree of a project: its DirNodes under one root, found by document id or by name
public class ChangeRequest {
	private final boolean readOnly;
	private final DirNode root;

	// GUESS: the flag marks a tree that is only read, the document (none for an outline) is the root's
	public ChangeRequest(boolean readOnly, Document3 rootDocument) {
		this.readOnly = readOnly;
		root = new DirNode(this);
		root.setDocument(rootDocument);
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public DirNode getRootNode() {
		return root;
	}

	// the node holding the document of that id, or null
	public DirNode findNode(int id) {
		return findNode(root, id);
	}

	private static DirNode findNode(DirNode node, int id) {
		if (node.getDocument() != null && node.getDocument().getId() == id)
			return node;
		for (DirNode child : node.getChildren()) {
			DirNode found = findNode(child, id);
			if (found != null)
				return found;
		}
		return null;
	}

	// the node of that name among the root's children, or anywhere below the root when deep
	public DirNode find(String name, Boolean deep) {
		return root.findChild(name, deep);
	}
}
