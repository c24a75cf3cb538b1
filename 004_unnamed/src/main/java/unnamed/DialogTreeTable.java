package unnamed;

import org.jdesktop.swingx.JXTreeTable;
import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;
import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/** The tree table of a TreeTableDialog: one row for the file's root node. */
public class DialogTreeTable extends JXTreeTable {

	private static final long serialVersionUID = 1L;

	final TreeTableDialog owner;

	public DialogTreeTable(TreeTableDialog owner, ValueTreeNode rootNode) {
		super(new DefaultTreeTableModel(new DefaultMutableTreeTableNode(rootNode)));
		this.owner = owner;
		setRootVisible(true);
	}
}
