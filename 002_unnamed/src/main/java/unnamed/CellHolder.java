package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// a project's cell store: its folders (DirNodes under one root) and the solids kept in each
public class CellHolder {
	private final DirNode root = new DirNode();
	/**
	 * LinkedHashMap: folders are walked in the order they first got a solid, and getSolids and
	 * pick follow that order.
	 */
	private final Map<DirNode, List<BaseSolid>> solids = new LinkedHashMap<>();
	private DocumentModel model;
	private Document3 selected;
	private ContentTree document;
	private final Map<Integer, ContentTree> trees = new LinkedHashMap<>();
	private final Map<ChangeOrigin, AudioContent> contents = new LinkedHashMap<>();
	// the flag settings last saved for each item (UpdateFlagsTask; as 003 NodeFactory.Repository)
	public final Repository store = new Repository();

	// the cell store of the project last made active, none without one
	public static CellHolder getActive() {
		AppContext6 project = SelectionManager.getLastDocument();
		// Without an active project there is no store, so callers must handle null.
		return project != null ? project.getCellHolder() : null;
	}

	// the top folder of the active store, none without an active project
	public static DirNode root() {
		CellHolder active = getActive();
		return active != null ? active.getRoot() : null;
	}

	// keeps the solid in the folder of the active store (a drop into the folder)
	public static void insertSolid(BaseSolid solid, DirNode target) {
		CellHolder active = getActive();
		// Without an active store the solid is dropped without a word.
		if (active != null)
			active.addItem(solid, target, null, false, -1, null);
	}

	// moves the folder under the target (GUESS: the flags are deep and notify, the null arguments an undo step and a
	// context, not kept); the target's listeners are told when notify
	public static void moveNode(DirNode node, DirNode target, boolean deep, Object step, boolean notify, Object context) {
		// A null node or target does nothing, and nothing is notified.
		if (node == null || target == null)
			return;
		target.addChildNode(node);
		// Only the target fires, not the folder the node came from.
		if (notify)
			target.getEvents().fire(ChangeType.STRUCTURE_MODIFIED, target, false);
	}

	// the store that keeps documents of that origin: this one, one store keeping every origin's content (findContent
	// gives the origin's layer) (GUESS)
	public CellHolder forKind(ChangeOrigin origin) {
		return this;
	}

	// a new empty document of that title, in no folder yet
	public static Document3 create(String title) {
		Document3 document = new Document3();
		document.setTitle(title, false);
		return document;
	}

	// the document of the store's folder for that origin (imported files ...), a folder named after the origin under
	// the root, made when the store has none yet (GUESS: the folder's name is the origin's)
	public Document3 getFolder(ChangeOrigin origin) {
		// The search covers only the root's direct children (deep false), by the origin's enum
		// name.
		DirNode folder = root.findChild(origin.name(), false);
		if (folder == null)
			folder = addNode(origin.name(), root);
		return folder.getDocument();
	}

	// the document of the store's top folder, made on first use
	public Document3 getDefaultFolder() {
		// The document is set on the root the first time. Later calls answer that same document.
		if (root.getDocument() == null)
			root.setDocument(new Document3());
		return root.getDocument();
	}

	public DirNode getRoot() {
		return root;
	}

	// the document tree over this store, made on first use
	public DocumentModel getModel() {
		if (model == null)
			model = new DocumentModel(this);
		return model;
	}

	// a new folder of that name under the parent (under the root when none is given)
	public DirNode addNode(String name, DirNode parent) {
		// A null parent puts the new folder under the root.
		return DirNode.create(AppContext3.getInstance(), name, parent != null ? parent : root, true, false, new Date());
	}

	// a new titled page under the root, placed at the index among the root's folders (GUESS: the height and the context
	// are not kept: a page keeps neither)
	public Document3 addCell(String title, int index, double height, Object context) {
		DirNode node = addNode(title, null);
		List<DirNode> children = root.getChildren();
		// The folder is moved only when it sits among the root's children. The index is clamped to
		// 0..size; for example, 9 with 3 others puts it last.
		if (children.remove(node))
			children.add(Math.max(0, Math.min(index, children.size())), node);
		return node.getDocument();
	}

	// keeps the solid in the folder, at the index (-1: last). GUESS: the render options, the add flag and the last
	// argument (always null) are not kept: nothing reads them back
	public void addItem(BaseSolid solid, DirNode dir, OptionSet options, boolean addOption, int index, Object context) {
		// A null folder means the root. Each folder's list is made on its first add.
		List<BaseSolid> list = solids.computeIfAbsent(dir != null ? dir : root, d -> new ArrayList<>());
		// A negative index, or one past the end, appends; for example, index 5 in a list of 2.
		if (index < 0 || index > list.size())
			list.add(solid);
		else
			list.add(index, solid);
	}

	// what a pick found: the solid and the place it was found at
	public record Hit(BaseSolid solid, geometry.Point32 position) {
		public geometry.Point32 getPosition() {
			return position;
		}
	}

	// the solid of the store whose place lies nearest the point (x, y) within the tolerances, shown ones only where asked;
	// none where no solid does (GUESS: the profile and the last flag do not change which)
	public Hit pick(double x, double y, app.image.ColorProfile profile, boolean visibleOnly, double toleranceX,
			double toleranceY, boolean deep) {
		Hit best = null;
		double bestDistance = Double.MAX_VALUE;
		for (List<BaseSolid> list : solids.values())
			for (BaseSolid solid : list) {
				geometry.Point32 at = new geometry.Point32(solid.getPoint());
				double dx = Math.abs(at.x - x);
				double dy = Math.abs(at.y - y);
				// Each axis is checked against its own tolerance first. A tie keeps the earlier
				// solid, because >= skips it.
				if ((visibleOnly && !solid.isVisible()) || dx > toleranceX || dy > toleranceY || dx * dx + dy * dy >= bestDistance)
					continue;
				// Distances are kept squared, so no square root is needed to compare them.
				bestDistance = dx * dx + dy * dy;
				best = new Hit(solid, at);
			}
		return best;
	}

	// the same, as an export renders a solid into the store
	public void render(BaseSolid solid, DirNode dir, OptionSet options, boolean addOption, int index, Object context) {
		addItem(solid, dir, options, addOption, index, context);
	}

	// keeps the solid in the folder, last
	public void attach(BaseSolid solid, DirNode dir) {
		addItem(solid, dir, null, false, -1, null);
	}

	// the solid of that id in any folder, or null
	public BaseSolid getSolid(int id) {
		// The search is linear over every folder. When ids repeat, the first match in folder order
		// wins.
		for (List<BaseSolid> list : solids.values())
			for (BaseSolid solid : list)
				if (solid.getId() == id)
					return solid;
		return null;
	}

	// the content tree of a kind, standing on a folder of its own under the root; made on the first call for the kind.
	// GUESS: the flags, the id (0) and the settings do not change the tree (nothing reads them back)
	public ContentTree createTree(int code, int flags, long id, SettingsStore settings) {
		// There is one tree per code. A later call with the same code answers that tree and
		// ignores the other arguments.
		return trees.computeIfAbsent(code, c -> {
			ContentTree tree = new ContentTree(AppContext2.getInstance());
			// Each new tree gets a folder named after its code under the root.
			tree.setBinding(addNode(String.valueOf(c), root));
			return tree;
		});
	}

	// the target's view, standing at the location, becomes the active camera (GUESS: the folder keeps nothing of it)
	public static void open(ContextualTarget target, DirNode node, Object location) {
		// The location becomes the camera's data, with no file and no name.
		SelectionManager.getInstance().resetCamera(new Camera(location, Camera.Origin.USER_DEFINED));
	}

	// whether the document stands in a folder of a store
	public static boolean isLinked(Document3 document) {
		// A document is linked only when it has a folder and that folder sits in a container.
		return document != null && document.getDirNode() != null && document.getDirNode().getContainer() != null;
	}

	// the document of that id in the store's folders, none without one
	public Document3 find(long id) {
		return find(root, id);
	}

	private static Document3 find(DirNode node, long id) {
		// The search is depth-first, the node before its children, and the first match wins.
		if (node.getDocument() != null && node.getDocument().getId() == id)
			return node.getDocument();
		for (DirNode child : node.getChildren()) {
			Document3 found = find(child, id);
			if (found != null)
				return found;
		}
		return null;
	}

	// the document the tree of that kind stands on, none before createTree made the tree
	public Document3 find(ItemKind2 kind) {
		// The tree is looked up by the kind's code, the same key createTree uses.
		ContentTree tree = trees.get(kind.getCode());
		return tree != null && tree.getRoot() != null ? tree.getRoot().getDocument() : null;
	}

	// a copy of the solid under the name: written as a file holds it and read back through ResourceFactory; none where
	// its type cannot be read back
	public static BaseSolid copy(BaseSolid solid, String name) {
		try {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			FormatOptions options = new FormatOptions();
			// The solid is written to and read back from a buffer in memory, so no file is
			// touched.
			options.setStream(new DataOutputStream(buffer));
			solid.writeTo(options);
			// The stream is flushed before toByteArray, so every written byte is in the buffer.
			options.getOutput().flush();
			BaseSolid copy = ResourceFactory.read(new DataInputStream(new ByteArrayInputStream(buffer.toByteArray())),
					solid.getContext(), null, null, null);
			if (copy != null)
				copy.setName(name, false);
			return copy;
		} catch (IOException e) {
			// A failed write or read is logged and answers null, the same as a type that cannot be
			// read back.
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	// the store's content tree, made (for the running application) on first use
	public ContentTree getDocument() {
		if (document == null)
			document = new ContentTree(AppContext2.getInstance());
		return document;
	}

	// the content layer of one origin (imported files, DAC elements, ...), made on first use
	public AudioContent getContent(ChangeOrigin origin) {
		// The content is made once per origin and tagged with it. Later calls answer the same one.
		return contents.computeIfAbsent(origin, o -> {
			AudioContent content = new AudioContent(AppContext3.getInstance());
			content.setOrigin(o);
			return content;
		});
	}

	// the content new items go to when no origin is named: the layer of no origin
	public AudioContent getDefaultContent() {
		return getContent(ChangeOrigin.NULL);
	}

	// the content layer of one origin, none before getContent made it
	public AudioContent findContent(ChangeOrigin origin) {
		// This never creates: it answers null before the first getContent for the origin.
		return contents.get(origin);
	}

	// the content tree, made when asked to and none is there yet
	public ContentTree findDocument(boolean create) {
		return create ? getDocument() : document;
	}

	// the selected document, none when nothing is selected (GUESS: the flag, a fresh read, changes nothing for a kept
	// value; setting does not notify: the store has no listeners)
	public Document3 getSelected(boolean refresh) {
		return selected;
	}

	// the page new parts go to when none is named: the selected one
	public Document3 getActiveItem() {
		return getSelected(false);
	}

	public void setSelected(Document3 document, boolean notify) {
		// The notify flag is not read, and no one is told.
		selected = document;
	}

	// the solids kept in the folder
	public List<BaseSolid> getSolids(DirNode dir) {
		// An unknown folder gets a new empty list that is not kept, so adding to it stores
		// nothing.
		return solids.getOrDefault(dir, new ArrayList<>());
	}

	// every folder's solids, folder by folder in the order the folders were first filled
	public List<BaseSolid> getSolids() {
		// The list is fresh, so changing it leaves the store as it was, though the solids are
		// shared.
		List<BaseSolid> all = new ArrayList<>();
		for (List<BaseSolid> list : solids.values())
			all.addAll(list);
		return all;
	}

	// an archived project is kept in one file, not in a folder
	// moves the folder of that name from under the source (or anywhere below it when deep) to under the target; answers
	// its document, null when there is no such folder (GUESS: the second flag would notify; the task is the caller's)
	public static Document3 transfer(DirNode source, DirNode target, boolean deep, String name, boolean notify, Object task) {
		// A null source, or no folder of that name, answers null and moves nothing.
		DirNode node = source == null ? null : source.findChild(name, deep);
		if (node == null || target == null)
			return null;
		target.addChildNode(node);
		return node.getDocument();
	}

	public static boolean isArchived(MediaProject project) {
		Path root = project.getArchivePath();
		// A project is archived only when its archive path is an existing regular file. A folder
		// or a missing path is not.
		return root != null && Files.isRegularFile(root);
	}

	public static class Repository {
		/**
		 * IdentityHashMap tells items apart by reference, so items that are equal but distinct
		 * keep separate settings.
		 */
		private final Map<Object, SettingsStore> saved = new java.util.IdentityHashMap<>();

		public void update(List<?> items, SettingsStore settings) {
			// Each item's store is made on its first update. Later updates putAll into that same
			// store.
			for (Object item : items)
				saved.computeIfAbsent(item, k -> new SettingsStore()).putAll(settings);
		}
	}
}
