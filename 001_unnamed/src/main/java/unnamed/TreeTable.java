package unnamed;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Deque;

import javax.swing.table.TableColumn;

import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.table.TableColumnExt;
import org.jdesktop.swingx.treetable.TreeTableModel;
import org.jdesktop.swingx.treetable.TreeTableNode;

// the tree table of the choosers: the model's nodes drawn by the given renderer, in rows of the given height
public class TreeTable extends JXTreeTable implements FilterListener {
	private static final long serialVersionUID = 1L;

	// the preset filter categories / columns the choosers beside a tree table start with (001 ProjectDialog2, 002 PathChooserDialog,
	// 004 TreeSelectDialog); GUESS: none are known, so none are preset
	public static final String[] DEFAULT_FILTER = new String[0];
	/**
	 * The same empty array as DEFAULT_FILTER, not a copy.
	 */
	public static final String[] DEFAULT_COLUMNS = DEFAULT_FILTER;

	public TreeTable(TreeTableModel model, TreeCellRenderer renderer, int rowHeight) {
		super(model);
		setTreeCellRenderer(renderer);
		setRowHeight(rowHeight);
	}

	// selects the node's row, opening the rows above it, and scrolls it into view
	public void selectNode(TreeNode node) {
		if (node == null)
			return;
		Deque<Object> nodes = new ArrayDeque<>();
		// A TreePath runs from the root down, so each parent is put in front.
		for (TreeNode n = node; n != null; n = n.getParent())
			nodes.addFirst(n);
		TreePath path = new TreePath(nodes.toArray());
		// Only the ancestors are opened; the node's own children stay as they were.
		if (path.getParentPath() != null)
			expandPath(path.getParentPath());
		getTreeSelectionModel().setSelectionPath(path);
		scrollPathToVisible(path);
	}

	// the columns the table shows, as its context keeps them (GUESS: the names of the shown columns; any other value shows all)
	public void setColumnConfig(Object config) {
		// A value that is not a collection leaves every column's visibility unchanged.
		if (!(config instanceof Collection<?> shown))
			return;
		// Hidden columns are included, so a column hidden earlier can be shown again. Columns are
		// matched by header text, and a null header matches "null".
		for (TableColumn column : getColumns(true))
			if (column instanceof TableColumnExt ext)
				ext.setVisible(shown.contains(String.valueOf(ext.getHeaderValue())));
	}

	// the options a chooser's context gives the table: its column configuration (as setColumnConfig)
	public void setOptions(Object options) {
		setColumnConfig(options);
	}

	// the table's rows from a source: a tree table model becomes the table's model (GUESS; any other source is not shown)
	public void setSource(Object source) {
		if (source instanceof TreeTableModel model)
			setTreeTableModel(model);
	}

	// what the selected row stands for: its node's user object
	@SuppressWarnings("unchecked")
	public <T> T getSelectedNode() {
		TreePath path = getTreeSelectionModel().getSelectionPath();
		if (path == null)
			return null;
		Object last = path.getLastPathComponent();
		// A node that is not a TreeTableNode is returned as it is. The cast is unchecked, so a
		// wrong T fails at the caller's assignment, not here.
		return (T) (last instanceof TreeTableNode node ? node.getUserObject() : last);
	}
}
