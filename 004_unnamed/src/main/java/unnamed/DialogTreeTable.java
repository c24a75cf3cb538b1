package unnamed;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/** The tree table of a TreeTableDialog: a row for the root node and, below each node, a row for each of its children. */
public class DialogTreeTable extends JXTreeTable {

	private static final long serialVersionUID = 1L;

	final TreeTableDialog owner;

	public DialogTreeTable(TreeTableDialog owner, ValueTreeNode rootNode) {
		super(new DefaultTreeTableModel(row(rootNode)));
		this.owner = owner;
		// The root node gets a row of its own.
		setRootVisible(true);
	}

	/**
	 * Builds the whole row tree once, recursing as deep as the node tree goes.
	 */
	private static DefaultMutableTreeTableNode row(ValueTreeNode node) {
		DefaultMutableTreeTableNode row = new DefaultMutableTreeTableNode(node);
		for (ValueTreeNode child : node.getChildren())
			row.add(row(child));
		return row;
	}
}
