package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.treetable.TreeTableNode;

// a row for each node of the tree and for each of its leaves; the first column shows what the row stands for, the others the property its key names
public class ClashTreeModel extends EntryTreeModel {
	private final TreeNode3 structureRoot;
	private final List<String> keys;

	public ClashTreeModel(ModelNode modelNode, String[] strings) {
		// With no key list, every column beyond the first looks up its property by column name.
		this(modelNode.buildTree(true), strings);
	}

	public ClashTreeModel(TreeNode3 treeNode3, List<String> list, List<String> list2) {
		// Column names come from list and lookup keys from list2, so the two may differ; null
		// names give a table with no named columns.
		super(rowOf(treeNode3), list == null ? new String[0] : list.toArray(new String[0]));
		this.structureRoot = treeNode3;
		this.keys = list2;
	}

	public ClashTreeModel(TreeNode3 treeNode3, String[] strings) {
		this(treeNode3, strings == null ? null : Arrays.asList(strings), null);
	}

	/**
	 * A node's child rows come before its leaf rows, and a null node yields a single row with no
	 * children.
	 */
	private static TableRow rowOf(TreeNode3 node) {
		TableRow row = new TableRow(node);
		if (node == null)
			return row;
		for (TreeNode3 child : node.getChildren())
			row.add(rowOf(child));
		if (node.getLeaves() != null)
			for (NodeTransferable leaf : node.getLeaves())
				row.add(new TableRow(leaf));
		return row;
	}

	private static Object contentOf(Object userObject) {
		if (userObject instanceof TreeNode3 node)
			return node.getContent() != null ? node.getContent().getNode() : node.getName();
		if (userObject instanceof NodeTransferable leaf)
			return leaf.getNode();
		return userObject;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if (!(node instanceof TableRow row))
			return null;
		Object content = contentOf(row.getUserObject());
		// Column 0 shows the content itself, and a null content leaves every column null.
		if (column == 0 || content == null)
			return content;
		// A column past the end of the key list uses its column name as the key.
		String key = keys != null && column < keys.size() ? keys.get(column) : getColumnName(column);
		return Lookup.resolve(key, content);
	}

	@Override
	public boolean isCellEditable(Object node, int column) {
		return false;
	}

	// the row that stands for the item, searched from the given row or else from the root
	public TableRow findRow(Object item, Object from) {
		Object start = from instanceof TableRow ? from : getRoot();
		if (!(start instanceof TableRow row))
			return null;
		// The search is depth-first on an explicit stack and matches by identity, on either the
		// row's object or its content.
		List<TableRow> pending = new ArrayList<>();
		pending.add(row);
		while (!pending.isEmpty()) {
			TableRow current = pending.remove(pending.size() - 1);
			Object userObject = current.getUserObject();
			if (userObject == item || contentOf(userObject) == item)
				return current;
			Enumeration<? extends TreeTableNode> children = current.children();
			while (children.hasMoreElements())
				if (children.nextElement() instanceof TableRow child)
					pending.add(child);
		}
		return null;
	}

	public TreeTableNode[] getPathToRoot(TreeTableNode node) {
		List<TreeTableNode> path = new ArrayList<>();
		// Each parent is prepended so the root comes first, as TreePath expects; a null node gives
		// an empty array.
		for (TreeTableNode n = node; n != null; n = n.getParent())
			path.add(0, n);
		return path.toArray(new TreeTableNode[0]);
	}

	public TreeNode3 getStructureRoot() {
		return structureRoot;
	}

	// tells the views that the item's row has changed
	public TableRow updateNode(Object item) {
		// The search runs from the root, and an item without a row fires nothing and returns null.
		TableRow row = findRow(item, null);
		if (row != null)
			modelSupport.firePathChanged(new TreePath(getPathToRoot(row)));
		return row;
	}

	// tells the views that the candidate's row has changed
	public TableRow updateCandidate(Candidate candidate) {
		// This is the same search as updateNode, with the candidate matched by identity.
		TableRow row = findRow(candidate, null);
		if (row != null)
			modelSupport.firePathChanged(new TreePath(getPathToRoot(row)));
		return row;
	}
}
