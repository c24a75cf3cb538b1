/*
 * Loads a project file through PipeFileParser, moves its parsed nodes to new parents, then turns
 * the node tree into a Document3 hierarchy and exports it. importDocument creates the importer,
 * runs createDocument and passes the page counts gathered during parsing back to the host.
 * parseProject sets pagesWritten and pagesSkipped, then walks the tree breadth-first, moving each
 * node below the node whose id its type names. buildDocument then recurses through layoutChildren,
 * renderNode and prepareNode, which hand each parent's DirNode scene down to its children. The
 * messages5 table, filled at class load, supplies the log and error texts.
 */
package unnamed;

import annotations.NonNull;
import annotations.Nullable;
import geometry.Matrix4;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;

import org.apache.commons.io.FilenameUtils;

public class AttachmentImporter extends ExportTask4 {

	public AttachmentImporter(DocumentLoader host) {
		super(host);
	}

	public static Document3 importDocument(DocumentLoader host) {
		final AttachmentImporter diaImporter = new AttachmentImporter(host);
		final Document3 doc = diaImporter.createDocument();
		// The counts are read after createDocument because parseProject sets them, and it does so
		// only when the file loaded.
		host.setSize(diaImporter.getPagesWritten(), diaImporter.getPagesSkipped());
		return doc;
	}
	
	@Override
	public Document3 createDocument() {
		// A null parser or a null root ends the import with a null document, so statistics are
		// logged and a document built only for a parsed tree.
		final PipeFileParser parser = parseProject();
		if (parser == null)
			return null;
		ShapeNode2 root = parser.getRoot();
		if (root == null)
			return null;
		logStatistics();
		return buildDocument(root);
	}

	public PipeFileParser parseProject() {		
		reportProgress(getHost());
		Registry2.register(Registry2.current());
		PipeFileParser parser = new PipeFileParser(getWriter());
		parser.setContext(getHost().getEventSink());
		parser.setProgressListener(progress);
		try {
			// On any exception the file name and the formatted exception are logged and null is
			// returned, before the page counts are assigned.
			parser.loadFile(getOutputFile());
		} catch (Exception e) {
			LogSupport.LOGGER.error(messages5[4] + getOutputFile());
			LogSupport.LOGGER.error(LogSupport.formatException(e));
			return null;
		}
		// The base name is the file name without directory or extension, e.g. "plan.pipe" gives
		// "plan".
		final String dateString = FilenameUtils.getBaseName(getOutputFile().getName());
		parser.appendText(dateString);
		pagesWritten = parser.getSectionIndex();
		pagesSkipped = parser.getItemIndex();

		// The nodes are moved after the counts are taken, so the counts reflect the tree as
		// loaded.
		visitRoot((Node7) parser.getRoot());
		return parser;
	}

	private boolean visitRoot(Node7 root) {
		return visitAll(root);
	}

	/**
	 * Children are queued after processNode runs on their parent, and the VisitResult of each call
	 * is ignored, so the walk carries on past failures and the method returns true.
	 */
	private boolean visitAll(Node7 root) {
		final Deque<Node7> queue = new ArrayDeque<Node7>();
		queue.add(root);
		while (!queue.isEmpty()) {
			// process this node
			Node7 next = queue.pollFirst();
			processNode(next, root);
			for (Node7 node : next.getChildren()) {
				queue.add(node);
			}
		}
		return true;
	}
	
	/**
	 * Follows the path one name at a time through findByName with false as its second argument. A
	 * null root or any name not found gives null, and an empty path returns root itself; e.g.
	 * ["a","b"] returns child "b" of root's child "a".
	 */
	public static Node7 resolvePath(Collection<String> path, Node7 root) {
		if (root == null)
			return null;
		Node7 node = root;
		for (String name : path) {
			node = node.findByName(name, false);
			if (node == null)
				return null;
		}
		return node;
	}

	/**
	 * Uses the node's type as the id of its new parent. A null node, or a node that has a parent
	 * but no type, gives FAIL. A root with no type, or a node already under that id, gives SKIP.
	 * An id that no node has gives FAIL, and otherwise the node is moved and SUCCESS returned.
	 */
	private VisitResult processNode(@Nullable Node7 node, @NonNull Node7 root) {
		if (node == null) {
			getWriter().error(messages5[1]);
			return VisitResult.FAIL;
		}
		// move the node below the node whose id its type names
		final String relPath = node.getType();
		if (TextChecks.isEmpty(relPath)) { 
            if (node.hasParent()) { 
                getWriter().error(String.format(messages5[3], node.getName()));
                return VisitResult.FAIL; 
            } 
            getWriter().warn(String.format(messages5[0], node.getName())); 
            return VisitResult.SKIP; 
		} 		
		final String parentPath = node.getParent() == null ? "" : node.getParent().getId();
		if (parentPath.equals(relPath)) {
			getWriter().warn(String.format(messages5[8], node.getName(), node.getType()));
			return VisitResult.SKIP;
		}
		// Searches the whole tree from root, with true as the second argument, for the node whose
		// id equals the type.
		final Node7 aim = root.findById(relPath, true);
		if (aim == null) {
			// The error is not written when the type equals messages5[6], but the result is still
			// FAIL.
			if (!messages5[6].equals(relPath))
				getWriter().error(String.format(messages5[5], node.getName(), relPath));
			return VisitResult.FAIL;
		}
		// Logs the node name, its old parent id and the new parent name before the move.
		LogSupport.LOGGER.warn(String.format(messages5[7], node.getName(), parentPath, aim.getName()));
		node.moveTo(aim);
		return VisitResult.SUCCESS;
	}

	protected Document3 buildDocument(ShapeNode2 root) {
		if (root == null)
			return null;
		// The inherited finished flag marks the root complete before layout starts.
		if (finished)
			root.setComplete(true);
		final Document3 doc = buildRootLayer(root);
		// Export runs on the finished layer tree before the document is returned, with the ATT
		// classification and the host's flags and settings.
		new ExportTask3(doc, getOutputFile(), Classification.ATT, getHost().isStrict(),
				getHost().isReadOnly(), true, getHost().isVerbose(), getHost().isReady(), getHost().getSettings(), null,
				getHost().isStarted(), getHost().isDirty(), null, true, null, null, null).export();
		return doc;
	}
	
	protected Document3 buildRootLayer(ShapeNode2 root) {
		final Document3 group = new Document3(getHost().getOwner());
		layoutChildren(root, group, getHost().getSettings());
		return group;
	}
	
	/**
	 * Prepares root's scene node first, because renderNode reads it back through root.getScene().
	 * Every child is cast to ShapeNode2.
	 */
	private DirNode layoutChildren(ShapeNode2 root, Document3 doc, DirNode dir) {
		dir = prepareNode(root, dir);
		for (final Node7 child : root.getChildren()) {
			renderNode(root, (ShapeNode2) child);
		}
		return dir;
	}
	
	protected void renderNode(ShapeNode2 root, final ShapeNode2 child) {
		// Leaves become spheres of radius 0.2 at the child's shape in the parent scene's document.
		// Nodes with children get a new Document3 added there and are laid out recursively.
		final int flow = FlagHolder.primaryFlag();
		final AppContext6 facade = getHost().getViewState();
		final AppContext3 owner = getHost().getOwner();
		final DirNode dir = (DirNode) root.getScene();
		
		// with a non-zero flag a leaf also falls through to the group handling below
		if (!child.hasChildren()) {
			child.setScene(dir);
			final Sphere2 sphere = new Sphere2(owner, facade);
			sphere.setName(child.getName(), false);
			sphere.setShape(child.getShape());
			sphere.setRadius(0.2, false);
			sphere.setDate(TimeUtils.currentDate());
			// In strict mode with a cell holder present, the sphere is registered there as
			// visible, selected and collapsed; with flow 0 this takes the place of adding it as a
			// solid.
			if (getHost().isStrict() && facade != null && facade.getCellHolder() != null) {
				OptionSet opts = getHost().copyOptions();
				opts.setHidden(false);
				opts.setSelected(true);
				opts.setExpanded(false);
				facade.getCellHolder().addItem(sphere, dir, opts, getHost().isReadOnly(), -1, null);
				if (flow == 0) return;
			}
			dir.getDocument().addSolid(sphere);
			if (flow == 0) return;
		}

		final Document3 childGroup = new Document3(owner);
		dir.getDocument().addChild(childGroup);
		// The child's scene is built under dir, the parent's scene node, so DirNode nesting
		// follows the node tree.
		layoutChildren(child, childGroup, dir);
	}

	@Override
	public boolean isAsync() {
		return true;
	}

	/**
	 * Names the node's document, stores the node's transform and creates the scene node for it.
	 */
	protected DirNode prepareNode(ShapeNode2 root, DirNode blank) {
		// isAsync returns true in this class, so the combined parent-and-node matrix is always
		// stored as the node's transform; for a root the parent entry passed to combine is null.
		// The description is messages5[2] followed by the matrix text, or null when the matrix is
		// null.
		final int flow = FlagHolder.secondaryFlag();
		final Document3 doc = blank.getDocument();
		doc.setTitle(root.getName(), false);
		// The scene is first set to blank and replaced by the created DirNode at the end.
		root.setScene(blank);
		
		final String title = null;
		final BrowserLauncher launcher = null;
		final Date created = TimeUtils.currentDate();
		final Date modified = created;
		final Matrix4 shape = root.getShape();
		Matrix4 transform;
		if (isAsync()) {
			final ShapeNode2 parent = (ShapeNode2) root.getParent();
			transform = AngleConverter.combine(new Matrix4[] { parent == null ? null : parent.getShape(), shape });
			root.setTransform(transform);
			// with the flag unset the description keeps the node's own shape
			if (flow == 0)
				transform = shape;
		} else {
			transform = shape;
		}
		final String description = transform == null ? null : messages5[2] + AngleConverter.toText(transform);

		doc.setCreated(created == null ? TimeUtils.currentDate() : created);
		doc.setModified(modified == null ? TimeUtils.currentDate() : modified);
		if (title != null)
			doc.setTitle(title, false);
		if (launcher != null)
			doc.setLauncher(launcher, false);
		doc.getMetadata().setDescription(description);
		// The new scene node is created under blank for this node's document, using the host's
		// strict, read-only and view-state values.
		final DirNode ready = DirNode.create(blank, getHost().isStrict(), getHost().isReadOnly(), getHost().getViewState(), doc);
		root.setScene(ready);
		return ready;
	}

	/**
	 * Texts used by position: 4 prefixes the load failure, 1 is a null node, 3 and 0 an untyped
	 * child or root, 8 a node already under its target, 5 a missing target, 6 the type exempt from
	 * that error, 7 the move log, 2 the description prefix.
	 */
	private static final String[] messages5;

	static {
		// Runs once at class load and fills the nine slots in order; messages5 is assigned only
		// after the last chunk has been stored.
		String[] decoded = new String[9];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '"';
		int position = -1;
		outer: while (true) {
			int salt = 10;
			position++;
			String chunk = packed.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int mode = stage;
				char[] chars = chunk.toCharArray();
				int index = 0;
				int saltInUse = salt;
				boolean checkDone = chars.length > 1;
				while (true) {
					if (checkDone) {
						if (chars.length <= index) {
							String value = new String(chars).intern();
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										break;
									}
									messages5 = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < packedLength) {
										chunkLength = packed.charAt(position);
										continue outer;
									}
									packed = "";
									packedLength = "".length();
									chunkLength = '!';
									position = -1;
									break;
							}
							salt = 49;
							position++;
							chunk = packed.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int cursor = index;
					while (true) {
						int key;
						switch (index % 7) {
							case 0:
								key = 68;
								break;
							case 1:
								key = 116;
								break;
							case 2:
								key = 8;
								break;
							case 3:
								key = 63;
								break;
							case 4:
								key = 4;
								break;
							case 5:
								key = 70;
								break;
							default:
								key = 111;
								break;
						}
						chars[cursor] = (char) (chars[cursor] ^ (saltInUse ^ key));
						index++;
						if (saltInUse != 0) {
							checkDone = true;
							break;
						}
						cursor = saltInUse;
					}
				}
			}
		}
	}
}
