package unnamed;

import java.util.ArrayList;
import java.util.List;

// an ordered list of items under one name, shown as a tree with a node for each item
public class ItemCollection<T> {
	protected final List<T> items = new ArrayList<>();

	public List<T> getItems() {
		return items;
	}

	public String getName() {
		return getClass().getSimpleName();
	}

	// adds the item once; false when it is null or already there
	public boolean addItem(T item) {
		if (item == null || items.contains(item)) {
			return false;
		}
		items.add(item);
		return true;
	}

	// the view the collection is shown in; a plain collection is shown in none
	public ItemView getView() {
		return null;
	}

	public TreeNode3 buildTree() {
		TreeNode3 root = new TreeNode3();
		root.setName(getName());
		for (T item : getItems()) {
			TreeNode3 node = new TreeNode3();
			node.setName(String.valueOf(item));
			root.addChild(node);
		}
		return root;
	}
}
