package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

// the keyframes of a shot editor, one row each, chosen one at a time
class ShotTable extends JTable {
	private static final long serialVersionUID = 1L;

	final ShotEditor owner;

	ShotTable(ShotEditor owner, TableModel model) {
		super(model);
		this.owner = owner;
		// One keyframe row at a time, the single row the delete click acts on.
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Columns cannot be dragged, so view column 0 stays the model's column 0, which the delete
		// click reads.
		getTableHeader().setReorderingAllowed(false);
	}
}
