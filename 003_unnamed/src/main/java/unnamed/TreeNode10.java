package unnamed;

import annotations.Internal;

import java.util.ArrayList;
import java.util.Iterator;

public class TreeNode10 implements Availability {
	
	private TaskRecord item;
	
	private NodeTree tree;
	
	public NodeTree getTree() {
		return tree;
	}
	
	public TaskRecord getItem() {
		return item;
	}
	
	/**
	 * Returns null when there is no item. An Evaluator item evaluates strings[0] with target split
	 * into single characters, and any other item goes through Resolver.
	 */
	@Internal
	public Object resolve(String target) {
		if (item == null)
			return null;
		else if (item instanceof Evaluator) {
			// split("") gives one element per character, so "ab" becomes ["a", "b"].
			return ((Evaluator)item).evaluate(strings[0], target.split(""));
		} else {
			return Resolver.resolve(target, item);
		}
	}
	
	/**
	 * This never returns null: a missing result becomes an empty string.
	 */
	@Internal
	public Object resolveString(String target) {
		Object result = resolve(target);
		
		if (result == null)
			return new String("");
		else return result.toString();
	}
	
	/**
	 * This is true both before any child is added (null list) and after every child has been
	 * removed.
	 */
	public boolean isLeaf() {
		if (children != null && children.size() > 0)
			return false;
		else return true;
	}
	
	private ArrayList<TreeNode10> children;
	private TreeNode10 parent;
	
	public TreeNode10 getParent() { return parent; }
	/**
	 * Returns the live list, or null before the first child. Adding through it sets no parent.
	 */
	public ArrayList<TreeNode10> getChildren() {
		return children;
	}
	
	public void setItem(TaskRecord item) {
		this.item = item;
	}
	
	public void setParent(TreeNode10 parent) {
		this.parent = parent;
	}
	
	public TaskRecord getData() {
		return item;
	}
	
	public TreeNode10(TaskRecord item) {
		this.tree = tree;
		this.item = item;
		children = null;
		parent = null;
	}
	
	public void addItemChild(TaskRecord item) {
		TreeNode10 node = new TreeNode10(item);
		
		node.setItem(item);
		
		addChild(node);
	}
	
	/**
	 * This also makes this node the child's parent. A child taken from another node is not removed
	 * from that node's list.
	 */
	public void addChild(TreeNode10 child) {
		if (children == null) {
			children = new ArrayList<TreeNode10>();
		}
		
		children.add(child);
		child.setParent(this);
	}
	
	/**
	 * Items are matched by identity (==), not equals. Direct children are checked first, then each
	 * child's subtree in turn. This node's own item is never matched.
	 */
	public TreeNode10 findNode(TaskRecord item) {
		boolean as = TaskRecord.getVersion() != 0;
		
		if (children == null)
			return null;
		
		// a non-zero version skips the first hasNext() check of each loop
		Iterator<TreeNode10> it = children.iterator();
		boolean skip = as;

		while (skip || it.hasNext()) {
			skip = false;
			TreeNode10 child = it.next();

			if (child.getData() == item)
				return child;
		}
		
		it = children.iterator();
		skip = as;

		while (skip || it.hasNext()) {
			skip = false;
			TreeNode10 child = it.next();
			TreeNode10 found = child.findNode(item);
			
			if (found != null) return found;
		}
		
		return null;
	}
	
	/**
	 * The node found is removed from its own parent, which may lie anywhere below this node.
	 * Nothing happens when no node holds the item.
	 */
	public void removeNode(TaskRecord item) {
		if (children == null)
			return;

		TreeNode10 node = findNode(item);

		if (node != null && node.getParent() != null && node.getParent().getChildren() != null)
			node.getParent().getChildren().remove(node);
	}

	/**
	 * A child whose export throws is logged and left out, so its siblings still export. Children
	 * are exported with false, so only the top call can run calculate.
	 */
	@Override
	public ValueTreeNode export(boolean f) {
		boolean as = TaskRecord.computeVersion() != 0;
		
		ValueTreeNode root = new ValueTreeNode();

		root.addValue(new NodeValue(this));
		
		if (children != null) {
			Iterator<TreeNode10> it = children.iterator();

			// a zero version skips the first hasNext() check
			while (!as || it.hasNext()) {
				as = true;
				Availability i = it.next();

				try {
					root.addChild(i.export(false));
				} catch (Exception e) {
					Log.v.error(strings[1]);
					Log.v.error(Log.stackTraceOf(e));
				}
			}
		}
		
		try {
			if (f) root.calculate();
		} catch (Exception e) {
			// The original exception is rethrown unwrapped, even a checked one.
			throw sneakyThrow(e);
		}
		
		return root;
	}

	/**
	 * The cast to T is erased, so the throwable passes unchanged. The return type only lets
	 * callers write "throw".
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
	/**
	 * strings[0] is passed to Evaluator.evaluate. strings[1] is logged when a child's export
	 * fails.
	 */
	private static final String[] strings;
	
	// decodes the packed string table, each chunk length stored after the previous chunk
	static {
		String[] val = new String[2];
		int index = 0;
		String add = "";
		int len = add.length();
		int off = 12;
		int pos = -1;

		while (true) {
			char[] chars = add.substring(++pos, pos + off).toCharArray();
			int i = 0;
			do {
				int key;
				switch (i % 7) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 64;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 92;
					break;
				case 4:
					key = 55;
					break;
				case 5:
					key = 105;
					break;
				default:
					key = 14;
					break;
				}
				chars[i] = (char) (chars[i] ^ 91 ^ key);
			} while (++i < chars.length);

			val[index++] = new String(chars).intern();

			if ((pos += off) >= len)
				break;

			off = add.charAt(pos);
		}

		strings = val;
	}
}
