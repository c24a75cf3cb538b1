package unnamed;

import org.jdesktop.swingx.treetable.DefaultMutableTreeTableNode;

/** A row of a tree table; its user object is the data source the row shows. */
public class TableRow extends DefaultMutableTreeTableNode {

	public TableRow(Object userObject) {
		super(userObject);
	}

	public DataSourceTransferable getRowData() {
		// Null when the user object is not a DataSourceTransferable, which includes a null user
		// object.
		return getUserObject() instanceof DataSourceTransferable data ? data : null;
	}

	public DataSourceTransferable getData() {
		return getRowData();
	}
}
