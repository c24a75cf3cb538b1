/*
 * Tree node wrapping an optional cache entry, with a parent link, a child list created on first
 * use, and a reference to the owning TreeModel. Values are read from the entry either through its
 * own evaluate method or through Resolver. toSnapshot turns the node, its entry's cells and its
 * children into a RootNode recursively. Child lookup and removal compare entries by reference.
 */
package unnamed;

import annotations.Experimental;

import java.util.ArrayList;

public class TreeNode implements Availability {

	private CacheEntry item = null;
	private TreeModel owner;

	public TreeModel getOwner() {
		return owner;
	}

	private TreeNode parent;
	private ArrayList<TreeNode> children;

	/**
	 * 
	 * @return	the children of a cache item or null if one doesn't exist
	 */
	public ArrayList<Cell2> getChildItems() {
		// Null for a node without an entry, such as the root that TreeModel builds.
		return item != null ? item.cells() : null;
	}
	
	/**
	 * Resolve a value (returning null, exception, etc. depending on context
	 * @param	path	A fully qualified path for the attribute to look for
	 * @see		Evaluator
	 * @see		Resolver
	 * @return	A value located at a given path in the cache item
	 */
	@Experimental
	public Object getValue(String path) {
		if(item == null) return null;
		// split("") breaks the path into single characters, so "a.b" becomes "a", ".", "b" for an
		// Evaluator, while Resolver gets the whole path.
		if(item instanceof Evaluator) return item.evaluate(lookupKeys[2], path.split(""));
		else return Resolver.resolve(path, item);
	}
	
	@Experimental
	public Object getValueString(String path) {
		Object object = getValue(path);
		// A null result becomes an empty string, so this method does not return null.
		if(object == null) return new String("");
		return object.toString();
	}

	public boolean isLeaf() {
		// True both for a list that was never created and for one emptied by removal.
		return children != null && children.size() > 0 ? false : true;
	}

	public TreeNode getParent() {
		return parent;
	}

	public ArrayList<TreeNode> getChildren() {
		return children;
	}

	public void setItem(CacheEntry item) {
		this.item = item;
	}

	public void setParent(TreeNode parent) {
		this.parent = parent;
	}

	public CacheEntry getItem() {
		return item;
	}

	public TreeNode(TreeModel owner) {
		item = null;
		children = null;
		parent = null;
		this.owner = owner;
	}

	public void addItem(CacheEntry item) {
		TreeNode mine = new TreeNode(owner);
		mine.setItem(item);
		addChild(mine);
	}

	/**
	 * Creates the list on first use and sets the back-link so getParent works for each child added
	 * here.
	 */
	public void addChild(TreeNode child) {
		if (children == null)
			children = new ArrayList<TreeNode>();
		children.add(child);
		child.setParent(this);
	}

	/**
	 * Checks direct children by reference first, then searches each subtree; on a deeper hit it
	 * returns the direct child whose subtree holds the entry, not the matching descendant.
	 */
	public TreeNode findNode(CacheEntry item) {
		if (children == null)
			return null;
		for (TreeNode child : children) {
			if (child.getItem() == item)
				return child;
		}
		for (TreeNode child : children) {
			if (child.findNode(item) != null)
				return child;
		}
		return null;
	}

	/**
	 * Removes the node found by findNode from its parent's list; with no match the tree is
	 * unchanged.
	 */
	public void removeNode(CacheEntry item) {
		if (children == null)
			return;
		TreeNode node = findNode(item);
		if (node != null) {
			TreeNode parent = node.getParent();
			if (parent != null && parent.getChildren() != null)
				parent.getChildren().remove(node);
		}
	}

	/**
	 * Adds this node first, then each cell's snapshot, then each child's, all with false so only
	 * the outermost caller finishes; a failing element is logged and skipped so the rest are still
	 * serialized.
	 */
	@Override
	public RootNode toSnapshot(boolean finalize) {		
		RootNode model = new RootNode();
		NodeValue credential = new NodeValue(this);
		model.add(credential);
		ArrayList<Cell2> attributes = getChildItems();
		if (attributes != null)
			for (Cell2 cell : attributes)
				try {
					model.add(cell.toSnapshot(false));
				} catch (Exception e) {
					Log.logger.error(lookupKeys[1]);
					Log.logger.error(Log.describe(e));
				}
		if (children != null)
			for (Availability first : children)
				try {
					model.add(first.toSnapshot(false));
				} catch (Exception e) {
					Log.logger.error(lookupKeys[0]);
					Log.logger.error(Log.describe(e));
				}
		if (finalize)
			model.finish();
		return model;
	}
	
	/**
	 * Filled by the static block below; one entry is passed to evaluate and two are logged when a
	 * snapshot element fails.
	 */
	private static final String[] lookupKeys;

	// Decodes the packed lookup strings
	static {
		String[] keys = new String[3];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\'';
		int index = -1;
		while (true) {
			index++;
			char[] chars = packed.substring(index, index + partLength).toCharArray();
			int pos = 0;
			do {
				int mask;
				switch (pos % 7) {
				case 0:
					mask = 24;
					break;
				case 1:
					mask = 126;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 92;
					break;
				case 4:
					mask = 74;
					break;
				case 5:
					mask = 20;
					break;
				default:
					mask = 72;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ (87 ^ mask));
				pos++;
			} while (pos < chars.length);
			keys[count++] = new String(chars).intern();
			if ((index += partLength) < packedLength) {
				partLength = packed.charAt(index);
				continue;
			}
			break;
		}
		lookupKeys = keys;
	}
}
