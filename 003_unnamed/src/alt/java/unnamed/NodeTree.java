/*
 * Holds a list of TaskRecord items together with a matching list of TreeNode4 wrappers, one per
 * item, and turns the wrappers into a RootNode tree. setItems replaces both lists in one pass,
 * buildTree reads roots, and findItems scans items. roots stays null until setItems first runs, so
 * buildTree checks for null before walking it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NodeTree {
	private ConfigProperties options = new ConfigProperties();

	public ConfigProperties getOptions() {
		return options;
	}

	protected ArrayList<TreeNode4> roots = null;

	public ArrayList<TreeNode4> getRoots() {
		return roots;
	}

	protected EventBus owner;

	public EventBus getOwner() {
		return owner;
	}
	
	/**
	 * Kept in the same order as roots, because setItems appends each item and its wrapper in the
	 * same step.
	 */
	protected ArrayList<TaskRecord> items = new ArrayList<TaskRecord>();
	
	public ArrayList<TaskRecord> getItems() {
		return items;
	}

	/**
	 * Set once by the static block below and logged at the start of every buildTree call.
	 */
	private static final String debugMessage;

	// decodes the debug message
	static {
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
			case 0:
				key = 77;
				break;
			case 1:
				key = 61;
				break;
			case 2:
				key = 21;
				break;
			case 3:
				key = 124;
				break;
			case 4:
				key = 40;
				break;
			case 5:
				key = 105;
				break;
			default:
				key = 69;
				break;
			}
			// Each char is XORed with 78 and with a key that cycles through seven values by
			// position.
			chars[i] = (char) (chars[i] ^ 78 ^ key);
		} while (++i < chars.length);
		debugMessage = new String(chars).intern();
	}
	
	public NodeTree(EventBus owner) {
		this.owner = owner;
	}
	
	/**
	 * Returns a root whose first child wraps a null NodeValue, followed by one RootNode child per
	 * entry of roots, each holding that TreeNode4 in a NodeValue; with roots null only the first
	 * child is added.
	 */
	public RootNode buildTree() {
		Log.v.debug(debugMessage);
		
		boolean as = TaskRecord.getVersion() != 0;

		RootNode root = new RootNode();
		root.add(new NodeValue(null));
		
		if (roots != null) {
			Iterator<TreeNode4> it = roots.iterator();

			// a non-zero version skips the first hasNext() check
			while (as || it.hasNext()) {
				as = false;
				TreeNode4 rn = it.next();
				RootNode root3 = new RootNode();

				root.add(root3);
				root3.add(new NodeValue(rn));
			}
		}
		
		return root;
	}

	/**
	 * A null list leaves items empty and roots as a new empty list; otherwise each element is
	 * wrapped in a TreeNode4 and both lists grow in the list's order.
	 */
	public void setItems(List<TaskRecord> list) {
		boolean as = TaskRecord.computeVersion() != 0;
		
		// Clearing also empties any list a caller obtained earlier from getRoots, since a new list
		// replaces it below.
		if (roots != null)
			roots.clear();
		
		items.clear();

		roots = new ArrayList<TreeNode4>();
		
		if (list != null) {
			Iterator<TaskRecord> it = list.iterator();

			// a zero version skips the first hasNext() check
			while (!as || it.hasNext()) {
				as = true;
				TaskRecord item = it.next();
				TreeNode4 rn = new TreeNode4(item);
				
				roots.add(rn);
				items.add(item);
			}
		}
	}
	
	/**
	 * Returns null for a null ref; otherwise returns a new list of the items whose source is the
	 * very same object as ref (compared with ==, not equals), in items order, or an empty list
	 * when none match.
	 */
	public List<TaskRecord> findItems(ComponentRef ref) {
		boolean as = TaskRecord.getVersion() != 0;
		
		if (ref == null) {
			return null;
		}
		
		List<TaskRecord> ids = new ArrayList<TaskRecord>();
		
		// a non-zero version skips the first bounds check
		for (int i = 0; as || i < items.size(); ++i) {
			as = false;
			TaskRecord item = items.get(i);
			
			if (item.getSource() == ref) {
				ids.add(item);
			}
		}
		
		return ids;
	}
}
