package unnamed;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

// the columns of a Host2's item tree: the item in the first, then the item's property of each column's name
public class ItemTreeTableModel extends EntryTreeModel {
	public ItemTreeTableModel(ItemTreeModel tree, String[] columnNames) {
		super(tree.getRoot(), columnNames);
		// the table follows the item tree's changes
		tree.addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeNodesChanged(TreeModelEvent e) {
				modelSupport.fireChildrenChanged(e.getTreePath(), e.getChildIndices(), e.getChildren());
			}

			@Override
			public void treeNodesInserted(TreeModelEvent e) {
				modelSupport.fireChildrenAdded(e.getTreePath(), e.getChildIndices(), e.getChildren());
			}

			@Override
			public void treeNodesRemoved(TreeModelEvent e) {
				modelSupport.fireChildrenRemoved(e.getTreePath(), e.getChildIndices(), e.getChildren());
			}

			@Override
			public void treeStructureChanged(TreeModelEvent e) {
				modelSupport.fireTreeStructureChanged(e.getTreePath());
			}
		});
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if (node instanceof DefaultMutableTreeNode treeNode && treeNode.getUserObject() instanceof TreeItem item) {
			return column == 0 ? item : item.getProperty(getColumnName(column));
		}
		return super.getValueAt(node, column);
	}
}
