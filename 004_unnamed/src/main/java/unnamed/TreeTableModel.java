package unnamed;

// The table model of one snapshot: a root named after the snapshot with one row per snapshot item (its text).
public class TreeTableModel extends ClashTreeModel {

	public TreeTableModel(Snapshot snapshot, String[] columns) {
		super(treeOf(snapshot), columns);
	}

	private static TreeNode3 treeOf(Snapshot snapshot) {
		TreeNode3 root = new TreeNode3();
		// Without a snapshot the root stays unnamed and has no children.
		if (snapshot == null)
			return root;
		root.setName(snapshot.getName());
		// With no item list the tree is just the named root. Rows keep the order of the items.
		if (snapshot.getItems() != null)
			for (SnapshotItem item : snapshot.getItems()) {
				TreeNode3 node = new TreeNode3();
				node.setName(item.getText());
				root.addChild(node);
			}
		return root;
	}
}
