package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

// the reminders of a schedule frame, one row each, chosen one at a time
class ScheduleTable extends JTable {
	private static final long serialVersionUID = 1L;

	final ScheduleFrame owner;

	ScheduleTable(ScheduleFrame owner, TableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The header cannot drag columns, so they stay in model order.
		getTableHeader().setReorderingAllowed(false);
	}
}
