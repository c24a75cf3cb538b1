package unnamed;

import java.awt.Window;

import javax.swing.JTable;
import javax.swing.table.TableModel;

class RouteTable extends JTable {
	private static final long serialVersionUID = 1L;

	/**
	 * The owner window is accepted but not kept; only the model reaches the table.
	 */
	RouteTable(Window owner, TableModel model) {
		super(model);
	}
}
