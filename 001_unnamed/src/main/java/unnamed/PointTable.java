package unnamed;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.table.TableModel;

// the rows of an editor frame's point table
class PointTable extends JTable {
	private static final long serialVersionUID = 1L;
	final JFrame owner;

	/**
	 * The rows come from the model; the owner is only stored.
	 */
	PointTable(JFrame owner, TableModel model) {
		super(model);
		this.owner = owner;
	}
}
