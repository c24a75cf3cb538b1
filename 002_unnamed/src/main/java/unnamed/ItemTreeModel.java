package unnamed;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

// the tree of a Host2's items: one node under the root for each item, the item as the node's object
public class ItemTreeModel extends DefaultTreeModel {
	public ItemTreeModel() {
		super(new DefaultMutableTreeNode());
	}

	public DefaultMutableTreeNode getRootNode() {
		return (DefaultMutableTreeNode) getRoot();
	}

	public void setItems(List<TreeItem> items) {
		DefaultMutableTreeNode root = getRootNode();
		root.removeAllChildren();
		for (TreeItem item : items)
			root.add(new DefaultMutableTreeNode(item, false));
		reload();
	}

	public DefaultMutableTreeNode findNode(TreeItem item) {
		DefaultMutableTreeNode root = getRootNode();
		for (int i = 0; i < root.getChildCount(); i++) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) root.getChildAt(i);
			if (node.getUserObject() == item)
				return node;
		}
		return null;
	}

	public void itemChanged(TreeItem item) {
		DefaultMutableTreeNode node = findNode(item);
		if (node != null)
			nodeChanged(node);
	}
}
