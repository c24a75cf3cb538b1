package unnamed;

import java.util.List;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

// a tree of TreeNode2: the first column shows a node's value, the second whether it is checked
public class NodeTreeTableModel extends AbstractTreeTableModel {

	public NodeTreeTableModel(TreeNode2 root) {
		super(root);
	}

	public TreeNode2 getRootNode() {
		return (TreeNode2) getRoot();
	}

	/**
	 * A null children list is treated as empty, so such a node is a leaf rather than a failure.
	 */
	private static List<TreeNode2> childrenOf(Object node) {
		List<TreeNode2> children = ((TreeNode2) node).getChildren();
		return children != null ? children : List.of();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Column 1 is Boolean so the table renders it as a checkbox; this matches getValueAt and
		// the count of 2.
		return column == 1 ? Boolean.class : Object.class;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		TreeNode2 treeNode = (TreeNode2) node;
		return column == 1 ? treeNode.isChecked() : treeNode.getValue();
	}

	@Override
	public Object getChild(Object parent, int index) {
		return childrenOf(parent).get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return childrenOf(parent).size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// A child that is not under the parent gives -1, as List.indexOf does.
		return childrenOf(parent).indexOf(child);
	}

	@Override
	public boolean isLeaf(Object node) {
		return childrenOf(node).isEmpty();
	}
}
