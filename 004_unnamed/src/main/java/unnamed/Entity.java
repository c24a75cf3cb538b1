package unnamed;

public class Entity {
	public PageTree pageTree;
	public String name;
	// the root link of the entity's project; its builder is the project's root group
	public AnchorLink element;
	public int size;
	public int id;
	public int meshSize;

	// an archived project is kept in one file, not in a folder
	public static boolean isArchived(MediaLibrary library) {
		// A missing root or one that is a folder counts as not archived.
		java.nio.file.Path root = library.getRootPath();
		return root != null && java.nio.file.Files.isRegularFile(root);
	}

	public static Object active() {
		return null;
	}

	// files the entry into the group (twin 002 CellHolder.insertSolid: the store's addItem)
	public static void attach(CacheEntry cacheEntry, Builder builder) {
		new Project2.ItemBuilder().addItem(cacheEntry, builder, null, false, -1, null);
	}

	public Object build() {
		return null;
	}

	public static CacheEntry copy(CacheEntry cacheEntry, String text) {
		return null;
	}

	// a new link under the key, named by the label and holding the properties (GUESS: the number is its size)
	public AnchorLink create(String key, String label, long size, PropertyBag properties) {
		AnchorLink link = new AnchorLink();
		link.key = key;
		link.setName(label);
		link.size = size;
		// Entries are copied one by one, so later additions to the bag do not reach the link.
		if (properties != null)
			properties.forEach(link::setProperty);
		return link;
	}

	// a new named group under the entity's root link, keyed by the settings it is drawn with (GUESS: as create, no size)
	public AttributeBuilder newAttribute(String name, String key) {
		AnchorLink link = create(key, name, 0, null);
		// With no root link, the new link stays detached, yet a builder is still returned.
		if (element != null)
			element.addChild(link);
		return new AttributeBuilder(link);
	}

	public static AnchorLink create(String text) {
		return null;
	}

	public CacheEntry findEntry(int n) {
		return null;
	}

	public static CacheEntry fork(CacheEntry cacheEntry, String text) {
		return null;
	}

	// the entity's box: its root link's (GUESS: the flag, world or local, is not read)
	public Body getBounds(boolean flag) {
		return element != null ? element.body : null;
	}

	public AnchorLink get(ContentEncoding contentEncoding) {
		return getChild(contentEncoding);
	}

	// the entity's folder of that kind: the link under its root link whose key names the kind; null when there is none
	public AnchorLink getChild(ContentEncoding contentEncoding) {
		// A one-slot array lets the lambda record the find; the walk does not stop at the first
		// match.
		AnchorLink[] found = { null };
		if (element != null)
			element.forEachLink(link -> {
				// The first match in walk order wins; keys are compared as text, so a null key
				// compares as "null".
				if (found[0] == null && contentEncoding.getKey().equals(String.valueOf(link.getKey())))
					found[0] = link;
			});
		return found[0];
	}

	public AnchorLink getElement() {
		return element;
	}

	public AnchorLink getRoot() {
		return element;
	}

	// a new link named so under the root link (twin 002 CellHolder.addCell; GUESS: the index, the length and the context
	// are not kept)
	public AnchorLink addChild(String name, int index, double length, Object context) {
		AnchorLink link = create(null, name, 0, null);
		if (element != null)
			element.addChild(link);
		return link;
	}

	// GUESS: the anchor the entity works on is its selected link; with create, its root link when none is selected
	public AnchorLink findAnchor(boolean create) {
		// A selected link wins; without one, create gives the root link and false gives null.
		return selected != null || !create ? selected : element;
	}

	public int getId() {
		return id;
	}

	public AnchorLink getLink(boolean flag) {
		return null;
	}

	public int getMeshSize() {
		return meshSize;
	}

	public String getName() {
		return name;
	}

	public PageTree getPageTree() {
		return pageTree;
	}

	// the selected record, none when nothing is selected (as 002 CellHolder; the flag, a fresh read, changes nothing for a
	// kept value)
	private AnchorLink selected;

	public AnchorLink getSelected(boolean refresh) {
		return selected;
	}

	public int getSize() {
		return size;
	}

	public static boolean isGroup(AnchorLink anchorLink) {
		return false;
	}

	// moves the group, with its link, under the target group (twin 002 CellHolder.moveNode: it leaves its old parent);
	// GUESS: the flags and the two objects (deep, notify, an undo step, a context) are not read
	public static void relocate(Builder builder, Builder builder2, boolean flag, Object value, boolean flag2, Object value2) {
		if (builder == null || builder2 == null)
			return;
		// The group leaves its old parent's list first, so it is never listed under two parents.
		if (builder.builder != null)
			builder.builder.children.remove(builder);
		builder.builder = builder2;
		builder2.addChild(builder);
		AnchorLink link = builder.getAnchor();
		// The link moves only when both groups have anchors; otherwise the groups move but the
		// links stay put.
		if (link != null && builder2.getAnchor() != null) {
			if (link.getParent() != null)
				link.getParent().removeChild(link);
			builder2.getAnchor().addChild(link);
		}
	}

	public void setSelected(Object value, boolean notify) {
		// A value that is not an AnchorLink fails the cast; null clears the selection.
		selected = (AnchorLink) value;
	}

	// a new entry of the source's context and project under that name (GUESS: the section made from it reads the rest
	// from the source)
	public static CacheEntry wrap(CacheEntry cacheEntry, String text) {
		CacheEntry entry = new CacheEntry();
		// The new entry shares the source's context and project objects.
		entry.appContext = cacheEntry.appContext;
		entry.project = cacheEntry.project;
		entry.setName(text, false);
		return entry;
	}
}
