package unnamed;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DirNode implements TreeElement, DocumentSession {

	/**
	 * Ids start at 1 and are unique across all nodes in the process, even when nodes are made on
	 * several threads.
	 */
	private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

	private final int id = NEXT_ID.getAndIncrement();
	private final List<DirNode> children = new ArrayList<>();
	private DirNode parentDir;
	private Document3 document;
	private boolean active;
	/**
	 * Fixed at construction: addChildNode moves a node without changing its folder tree.
	 */
	private final ChangeRequest tree;
	private EventDispatcher events;

	public DirNode() {
		this(null);
	}

	// a node of the given folder tree (none for a loose node)
	public DirNode(ChangeRequest tree) {
		this.tree = tree;
	}

	// a new folder of that name under the parent: a fresh document of the app, created at the date (GUESS: the flags are
	// the node's active state and whether setting the title notifies)
	public static DirNode create(AppContext3 app, String name, DirNode parent, boolean active, boolean notify, Date created) {
		Document3 document = new Document3(app);
		document.setName(name, notify);
		document.setTitle(name, notify);
		document.setCreated(created);
		// A child joins its parent's folder tree; without a parent it is loose and has no project.
		DirNode node = new DirNode(parent != null ? parent.tree : null);
		node.setDocument(document);
		node.setActive(active);
		// The document is added under the parent's document only when there is one, but the node
		// always joins the parent node.
		if (parent != null) {
			if (parent.document != null)
				parent.document.addChild(document);
			parent.addChildNode(node);
		}
		return node;
	}

	// a node under the parent for a loader's document (the document is placed by the loader itself; GUESS: the strict and
	// read-only flags and the view state are not kept: nothing reads them back from the node)
	public static DirNode create(DirNode parent, boolean strict, boolean readOnly, AppContext6 viewState, Document3 document) {
		// The document is linked to this node but not added under the parent's document.
		DirNode node = new DirNode(parent != null ? parent.tree : null);
		node.setDocument(document);
		if (parent != null)
			parent.addChildNode(node);
		return node;
	}

	// a folder node for the document under the parent (a fresh document of the app where none is given), the document
	// taking the stored settings, its name (the label where it has none) and colour where given (GUESS: as above, the
	// strict and read-only flags are not kept)
	public static DirNode create(Document3 document, SettingsStore settings, AppContext3 app, String name, String label,
			java.awt.Color color, DirNode parent, boolean strict, boolean readOnly) {
		// A document that is given is changed in place: the stored settings go on top of its own,
		// and its title is replaced.
		Document3 doc = document != null ? document : new Document3(app);
		if (settings != null)
			doc.getSettings().putAll(settings);
		// name wins over label, and with neither the title is left as it was. For example, a null
		// name and the label "Roof" give the title "Roof".
		if (name != null || label != null)
			doc.setTitle(name != null ? name : label, false);
		if (color != null)
			doc.setColor(color);
		return create(parent, strict, readOnly, null, doc);
	}

	// the events that tell of changes under this folder, made on first use
	public EventDispatcher getEvents() {
		// Made on the first call; later calls return the same dispatcher.
		if (events == null)
			events = new EventDispatcher(false, null);
		return events;
	}

	public EventDispatcher getEventBus() {
		return getEvents();
	}

	// the project whose folder tree holds this node, none for a loose node
	public AppContext6 getAppContext() {
		return tree != null ? tree.getProject() : null;
	}

	// the cell store of that project, where solids are kept per folder
	public CellHolder getContainer() {
		AppContext6 project = getAppContext();
		return project != null ? project.getCellHolder() : null;
	}

	// what a selection of the folder picks: the first solid its store keeps in it, else its document
	public Object getItem() {
		CellHolder container = getContainer();
		// A loose node has no store, so it picks its document, which may be null.
		List<BaseSolid> kept = container != null ? container.getSolids(this) : new ArrayList<>();
		return kept.isEmpty() ? document : kept.get(0);
	}

	public ContentTree getTree() {
		CellHolder container = getContainer();
		return container != null ? container.getDocument() : null;
	}

	public ChangeRequest getChangeRequest() {
		return tree;
	}

	// the folder tree this node belongs to, as Exporter3 and MainFrame8 name it
	public ChangeRequest getChanges() {
		return tree;
	}

	public ChangeRequest getChangeSupport() {
		return tree;
	}

	// the child of that name, or one anywhere below when deep; null when none
	public DirNode findChild(String name, Boolean deep) {
		for (DirNode child : children) {
			// A null name matches no child.
			if (child.getName().equals(name))
				return child;
			// Depth-first: a child's whole subtree is searched before the next child, so a deeper
			// match can win over a later direct child.
			if (Boolean.TRUE.equals(deep)) {
				DirNode found = child.findChild(name, true);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	// the folder at that path under this one (as 001 ContentProject.resolvePath walks it): empty segments skipped when
	// asked, a missing folder made on the way (as CellHolder.addNode makes one), or none when it may not be made
	public DirNode resolve(String[] path, boolean create, boolean active, boolean notify, boolean skipEmpty) {
		DirNode node = this;
		for (String segment : path) {
			if (skipEmpty && (segment == null || segment.isEmpty()))
				continue;
			// Each step searches only the direct children of the current node.
			DirNode next = node.findChild(segment, false);
			if (next == null) {
				// With create false nothing is ever made; the walk returns null at the first
				// missing folder.
				if (!create)
					return null;
				// A missing folder is made under the current node with the given flags, dated now.
				next = create(AppContext3.getInstance(), segment, node, active, notify, new Date());
			}
			node = next;
		}
		// An empty path, or one made only of skipped segments, gives this node.
		return node;
	}

	// the folder's look: its page's (the page keeps the colour the folder is drawn in)
	public Document3 getAppearance() {
		return document;
	}

	// the folder's placement: its page's, as the page's settings keep it; the identity for a node without a page
	public geometry.Matrix4 getTransform() {
		// A node without a document gets a new identity matrix on each call.
		return document != null ? document.getMatrixData() : new geometry.Matrix4();
	}

	// the placement a solid made in the folder is given in: the folder's (GUESS: the flag, twin 003
	// PointCloudDocument.getSource(flush), is not told apart here)
	public geometry.Matrix4 getBasis(boolean flush) {
		return getTransform();
	}

	public Document3 getDocument() {
		return document;
	}

	// the same, as the annotations name the page they attach to
	public Document3 getNode() {
		return document;
	}

	public Document3 getPrimitive() {
		return document;
	}

	public Document3 getProject() {
		return document;
	}

	public String getName() {
		// Empty when there is no document.
		return document != null ? document.getName() : "";
	}

	// nodes under the same top-level node share its id as their group
	public int getGroupId() {
		DirNode root = this;
		// The group is the top node's id, so moving a node under a different top node changes its
		// group.
		while (root.parentDir != null)
			root = root.parentDir;
		return root.id;
	}

	public void setDocument(Document3 document) {
		this.document = document;
		// The link goes both ways: the document learns its node.
		if (document != null)
			document.setDirNode(this);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public DirNode getParentDir() {
		return parentDir;
	}

	public List<DirNode> getChildren() {
		return children;
	}

	public void addChildNode(DirNode child) {
		// A node sits in only one parent's list, so it is taken out of the old one first; adding
		// it again to the same parent moves it to the end.
		if (child.parentDir != null)
			child.parentDir.children.remove(child);
		child.parentDir = this;
		children.add(child);
	}
}
