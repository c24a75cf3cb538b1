/*
 * Loads a data-list file with StreamConfigParser and turns its node tree directly into a nested
 * Document3 hierarchy, which is then exported with the DATAL classification. Nodes keep their
 * parsed parents here. createDocument records the parser's section and item counts, which
 * importDocument hands to the host. layoutChildren, renderNode and prepareNode recurse together,
 * passing each node's group document and scene node down to its children, and each node also gets
 * the scene's tree as its style.
 */
package unnamed;

import geometry.Matrix4;

import java.util.Date;

public class DataListImporter extends ExportTask4 {

	public DataListImporter(DocumentLoader host) {
		super(host);
	}

	public static Document3 importDocument(DocumentLoader host) {
		final DataListImporter diaImporter = new DataListImporter(host);
		final Document3 doc = diaImporter.createDocument();
		host.setSize(diaImporter.getPagesWritten(), diaImporter.getPagesSkipped());
		return doc;
	}
	
	@Override
	public Document3 createDocument() {
		reportProgress(getHost());
		Registry2.register(Registry2.current());
		StreamConfigParser parser = new StreamConfigParser(MessageLog.of(getWriter()));
		parser.setContext(getHost().getEventSink());
		parser.setProgressListener(progress);
		try {
			// Any load exception is logged with the file name and returns null before the page
			// counts are set.
			parser.loadFile(getOutputFile());
		} catch (Exception e) {
			LogSupport.LOGGER.error(messages6[1] + getOutputFile());
			LogSupport.LOGGER.error(LogSupport.formatException(e));
			return null;
		}
		pagesWritten = parser.getSectionIndex();
		pagesSkipped = parser.getItemIndex();
		logStatistics();
		// A null root from the parser makes buildDocument return null without exporting.
		return buildDocument(parser.getRoot());
	}

	protected Document3 buildDocument(ShapeNode2 root) {
		if (root == null)
			return null;
		if (finished)
			root.setComplete(true);
		final Document3 doc = buildRootLayer(root);
		final DocumentLoader host = getHost();
		// Export runs on the finished group tree before the document is returned.
		new ExportTask3(doc, getOutputFile(), Classification.DATAL, host.isStrict(),
				host.isReadOnly(), true, host.isVerbose(), host.isReady(), host.getSettings(), null,
				host.isStarted(), host.isDirty(), null, true, null, null, null).export();
		return doc;
	}

	protected Document3 buildRootLayer(ShapeNode2 root) {
		final Document3 group = new Document3(getHost().getOwner());
		layoutChildren(root, group, getHost().getSettings());
		return group;
	}

	private DirNode layoutChildren(ShapeNode2 root, Document3 group,
			DirNode root2) {
		// The group passed in is filled directly: prepareNode titles it, and renderNode adds
		// spheres and subgroups to it.
		root2 = prepareNode(root, group, root2);
		for (final Node7 child : root.getChildren()) {
			renderNode(root, group, root2, (ShapeNode2) child);
		}
		return root2;
	}

	protected void renderNode(ShapeNode2 root, Document3 group, DirNode root2,
			final ShapeNode2 child) {
		final AppContext6 facade = getHost().getViewState();
		final int flow = FlagHolder.primaryFlag();
		final AppContext3 owner = getHost().getOwner();
		
		// with a non-zero flag a leaf also falls through to the group handling below
		if (!child.hasChildren()) {
			// Each leaf takes the parent scene's tree as its style and the parent's scene node,
			// both set by prepareNode one level up.
			child.setStyle(root2.getTree());
			child.setScene(root2);
			final Sphere2 sphere = new Sphere2(owner, facade);
			sphere.setName(child.getName(), false);
			sphere.setShape(child.getShape());
			sphere.setRadius(0.2, false);
			sphere.setDate(TimeUtils.currentDate());
			// In strict mode with a cell holder present, the sphere is registered there as
			// visible, selected and collapsed; with flow 0 it is then not added as a solid.
			if (getHost().isStrict() && facade != null && facade.getCellHolder() != null) {
				OptionSet opts = getHost().copyOptions();
				opts.setHidden(false);
				opts.setSelected(true);
				opts.setExpanded(false);
				facade.getCellHolder().addItem(sphere, root2, opts, getHost().isReadOnly(), -1, null);
				if (flow == 0) return;
			}
			group.addSolid(sphere);
			if (flow == 0) return;
		}

		// Nodes with children, and with a non-zero flag leaves too, get a new group nested in this
		// one and recurse with root2 as their parent scene.
		final Document3 childGroup = new Document3(owner);
		group.addChild(childGroup);
		layoutChildren(child, childGroup, root2);
	}

	@Override
	public boolean isAsync() {
		return true;
	}

	/**
	 * Names the group, stores the node's transform and creates the scene node for it.
	 */
	protected DirNode prepareNode(ShapeNode2 root, Document3 group, DirNode blank) {
		// The group is titled with the node name. isAsync returns true here, so the combined
		// parent-and-node matrix is stored as the transform. The description is messages6[0]
		// followed by the matrix text, or null for a null matrix.
		group.setTitle(root.getName(), false);
		final String title = null;
		final int flow = FlagHolder.secondaryFlag();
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
		final String description = transform == null ? null : messages6[0] + AngleConverter.toText(transform);

		group.setCreated(created == null ? TimeUtils.currentDate() : created);
		group.setModified(modified == null ? TimeUtils.currentDate() : modified);
		if (title != null)
			group.setTitle(title, false);
		if (launcher != null)
			group.setLauncher(launcher, false);
		group.getMetadata().setDescription(description);
		// The scene node wraps this group under blank. Root's scene and style are set only after
		// it exists, so the children see the new node.
		final DirNode ready = DirNode.create(blank, getHost().isStrict(), getHost().isReadOnly(), getHost().getViewState(), group);
		root.setScene(ready);
		root.setStyle(ready.getTree());
		return ready;
	}

	/**
	 * Position 0 is the transform description prefix, and position 1 the load-failure prefix.
	 */
	private static final String[] messages6;

	static {
		// Runs once at class load and fills both slots in order; messages6 is assigned once the
		// last chunk is stored.
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		int position = -1;
		outer: while (true) {
			position++;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			int salt = 98;
			boolean checkDone = chars.length > 1;
			while (true) {
				if (!checkDone) {
					int cursor = index;
					while (true) {
						int key;
						switch (index % 7) {
							case 0:
								key = 41;
								break;
							case 1:
								key = 99;
								break;
							case 2:
								key = 35;
								break;
							case 3:
								key = 49;
								break;
							case 4:
								key = 110;
								break;
							case 5:
								key = 96;
								break;
							default:
								key = 114;
								break;
						}
						chars[cursor] = (char) (chars[cursor] ^ (salt ^ key));
						index++;
						if (salt != 0) {
							break;
						}
						cursor = salt;
					}
					checkDone = true;
					continue;
				}
				if (chars.length <= index) {
					decoded[count++] = new String(chars).intern();
					if ((position += chunkLength) < packedLength) {
						chunkLength = packed.charAt(position);
						break;
					}
					messages6 = decoded;
					break outer;
				}
				checkDone = false;
			}
		}
	}
}
