package unnamed;

import java.util.Date;

// the folder tree of a project: its DirNodes under one root, found by document id or by name
public class ChangeRequest {
	private final boolean readOnly;
	private final DirNode root;
	// the project the tree belongs to, none for a loose tree
	private AppContext6 project;

	// GUESS: the flag marks a tree that is only read, the document (none for an outline) is the root's
	public ChangeRequest(boolean readOnly, Document3 rootDocument) {
		this.readOnly = readOnly;
		// The root is made with this tree as its owner, before any project is set.
		root = new DirNode(this);
		root.setDocument(rootDocument);
	}

	public AppContext6 getProject() {
		return project;
	}

	public void setProject(AppContext6 project) {
		this.project = project;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public DirNode getRootNode() {
		return root;
	}

	// the tree's listeners: its root folder's
	public EventDispatcher getListeners() {
		return root.getEvents();
	}

	// the node the tree stands for in a list: its root
	public DirNode getTarget() {
		return root;
	}

	// the request a registry holds: the tree itself
	public ChangeRequest getRequest() {
		return this;
	}

	// the solid of that id in the project's store, none without a project or such a solid
	public Object resolveSolid(int id) {
		return project != null ? project.getCellHolder().getSolid(id) : null;
	}

	// the document of that id in the tree, none without one
	public Object resolve(long id) {
		// The id is narrowed to int, so an id beyond int range is looked up by its low 32 bits.
		DirNode node = findNode((int) id);
		return node != null ? node.getDocument() : null;
	}

	// what a selection of the change picks: its node's item
	public Object getItem() {
		return getTarget().getItem();
	}

	// that folder's node in this tree (found by its document), else the tree's root, where new parts go (GUESS)
	public DirNode getNode(DirNode folder) {
		// A folder without a document, or one not found in this tree, falls back to the root.
		DirNode found = folder != null && folder.getDocument() != null ? findNode((int) folder.getDocument().getId()) : null;
		return found != null ? found : root;
	}

	// the node holding the document of that id, or null
	public DirNode findNode(int id) {
		return findNode(root, id);
	}

	/**
	 * Depth first, a node before its children, children in list order; with duplicate ids the
	 * first one met wins.
	 */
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

	// tells the folder's listeners of the change
	public void fireChange(ChangeType type, DirNode dir, boolean undoable) {
		dir.getEvents().fire(type, dir, undoable);
	}

	// a change made to the folder, handed to its listeners (GUESS: the last argument, an undo step, is not kept)
	public void submit(ChangeType type, DirNode dir, boolean undoable, Object step) {
		fireChange(type, dir, undoable);
	}

	// places the node under the parent; notify tells the parent's listeners
	public void attach(DirNode node, DirNode parent, boolean notify) {
		// A missing node or parent does nothing and fires no event.
		if (node == null || parent == null)
			return;
		parent.addChildNode(node);
		// The event goes out after the child is added, so listeners already see it under the
		// parent.
		if (notify)
			fireChange(ChangeType.STRUCTURE_MODIFIED, parent, false);
	}

	// a new folder of that name under the root, with a fresh document (GUESS: the kind, size and context are not kept)
	public DirNode create(String name, int kind, long size, Object context) {
		return DirNode.create(null, name, root, false, false, new Date());
	}
}
