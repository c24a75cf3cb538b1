package unnamed;

// a document's store of items and the bindings that file them (the exporters, frames and bindings called it their page
// session; 001's PageSession is the image-page session, another role): a root binding, the items made in it and the
// bindings linked under others
public class ItemStore {
	/**
	 * The constructor gives the root an item because addItem falls back to root.getItem() and link
	 * only links items when both bindings hold one.
	 */
	private final DocumentBinding root = new DocumentBinding(this);
	/**
	 * Ids are handed out from 1 upward, one per createBinding, so no item made here gets id 0.
	 */
	private long nextId = 1;

	public ItemStore() {
		root.setItem(new Item4(this));
	}

	public DocumentBinding getRoot() {
		return root;
	}

	// a new item of that name, with its binding, filed under the item of that id (the root's when none has it). The kind
	// code (0 at every call) is not kept: items keep their kind as an ItemKind2
	public DocumentBinding createBinding(String name, int kind, long parentId, Object owner) {
		Item4 item = new Item4(owner);
		item.setName(name);
		item.setId(nextId++);
		DocumentBinding binding = new DocumentBinding(this);
		binding.setName(name);
		binding.setItem(item);
		// findById searches depth-first from the root, checking the root itself too. An id that no
		// binding's item has files the new binding under the root.
		DocumentBinding parent = findById(root, parentId);
		link(binding, parent != null ? parent : root, false);
		return binding;
	}

	// a group item with its own binding, filed under the parent binding (the root when none is given)
	public DocumentBinding addGroup(Item4 group, DocumentBinding parent, boolean notify) {
		DocumentBinding binding = new DocumentBinding(this);
		binding.setName(group.getName());
		binding.setItem(group);
		link(binding, parent != null ? parent : root, notify);
		return binding;
	}

	// a scene item filed among the leaves of the group's item, at the index (appended for a negative one); the import
	// options and the last value are not read (GUESS: they steer the import, which has filed the item already)
	public void addItem(Item3 item, DocumentBinding group, ImportOptions options, boolean notify, int index, Object extra) {
		Item4 owner = group != null && group.getItem() != null ? group.getItem() : root.getItem();
		// A negative index, or an item already among the leaves, goes through addLeaf. An index
		// past the end is clamped, so index 9 with 3 leaves inserts at 3.
		if (index >= 0 && !owner.getLeaves().contains(item)) {
			owner.getLeaves().add(Math.min(index, owner.getLeaves().size()), item);
		} else {
			owner.addLeaf(item);
		}
		item.setOwner(owner);
	}

	// the same, filed with export options (not read either)
	public void addItem(Item3 item, DocumentBinding group, OptionSet options, boolean notify, int index, Object extra) {
		// The cast picks the ImportOptions overload. A bare null would match both overloads and
		// not compile.
		addItem(item, group, (ImportOptions) null, notify, index, extra);
	}

	// the binding is filed under the parent, its item under the parent's (the flag tells whether to report it: nothing
	// listens on a store yet)
	public void link(DocumentBinding child, DocumentBinding parent, boolean notify) {
		// The bindings are always linked, but the items only when both bindings hold one.
		parent.addChild(child);
		if (parent.getItem() != null && child.getItem() != null) {
			parent.getItem().addChild(child.getItem());
		}
	}

	// the binding of that name in the store; with create, one is made under the root when there is none
	public DocumentBinding findBinding(String name, Boolean create) {
		DocumentBinding found = findByName(root, name);
		// create is a Boolean, so a null create counts as false.
		return found == null && Boolean.TRUE.equals(create) ? createBinding(name, 0, 0, null) : found;
	}

	private static DocumentBinding findById(DocumentBinding node, long id) {
		if (node.getItem() != null && node.getItem().getId() == id) {
			return node;
		}
		for (DocumentBinding child : node.getChildren()) {
			DocumentBinding found = findById(child, id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static DocumentBinding findByName(DocumentBinding node, String name) {
		for (DocumentBinding child : node.getChildren()) {
			// A null name matches nothing. The root's own name is never compared, and each child
			// is checked before its subtree, so the first match in depth-first order wins.
			if (name != null && name.equals(child.getName())) {
				return child;
			}
			DocumentBinding found = findByName(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
