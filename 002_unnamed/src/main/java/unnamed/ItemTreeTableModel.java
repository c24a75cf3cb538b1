package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

// the columns of a Host2's item tree: the item in the first, then the item's property of each column's name
public class ItemTreeTableModel extends EntryTreeModel {
	// the filter of the search panel: only the items it matches are shown, and the folders that hold one; none shows all
	private ConditionNode2 filter;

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

	public void setFilter(ConditionNode2 filter) {
		this.filter = filter;
		modelSupport.fireNewRoot();
	}

	private boolean isShown(TreeNode node) {
		if (filter == null || node instanceof DefaultMutableTreeNode treeNode && treeNode.getUserObject() instanceof TreeItem item
				&& filter.matches(item))
			return true;
		for (int i = 0; i < node.getChildCount(); i++)
			if (isShown(node.getChildAt(i)))
				return true;
		return false;
	}

	private List<TreeNode> shownChildren(Object parent) {
		List<TreeNode> children = new ArrayList<>();
		if (parent instanceof TreeNode node)
			for (int i = 0; i < node.getChildCount(); i++)
				if (isShown(node.getChildAt(i)))
					children.add(node.getChildAt(i));
		return children;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return shownChildren(parent).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return shownChildren(parent).size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return shownChildren(parent).indexOf(child);
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if (node instanceof DefaultMutableTreeNode treeNode && treeNode.getUserObject() instanceof TreeItem item) {
			return column == 0 ? item : item.getProperty(getColumnName(column));
		}
		return super.getValueAt(node, column);
	}
}
