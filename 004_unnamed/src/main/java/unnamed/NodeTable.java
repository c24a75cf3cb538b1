package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

class NodeTable extends JTable
{
	private static final long serialVersionUID = 1L;

	NodeTable(NodeLinkDialog owner, TableModel model)
	{
		super(model);
		// Only one row can be chosen, and columns keep their order because header dragging is off.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		getTableHeader().setReorderingAllowed(false);
	}
}
