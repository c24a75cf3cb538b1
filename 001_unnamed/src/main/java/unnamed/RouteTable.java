package unnamed;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableModel;

class RouteTable extends JTable {
	private static final long serialVersionUID = 1L;

	RouteTable(JFrame owner, TableModel model) {
		super(model);
	}
}
