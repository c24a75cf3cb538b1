package unnamed;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A table over its own row model whose columns are named in one go; some columns may be hidden.
 */
class ResultTable3 extends JTable {

	private static final long serialVersionUID = 1L;

	private final DefaultTableModel tableModel = new DefaultTableModel();

	public DefaultTableModel getTableModel() {
		return tableModel;
	}

	public void setColumnNames(Object[] names) {
		tableModel.setColumnIdentifiers(names);
	}

	// the given columns keep their place (and their index) but are shown with no width
	public void hideColumns(int[] columns) {
		TableColumnModel model = getColumnModel();
		for (int index : columns) {
			// An index outside the column model is skipped.
			if (index < 0 || index >= model.getColumnCount())
				continue;
			TableColumn column = model.getColumn(index);
			// The minimum goes to 0 first, since a maximum cannot drop below it and the preferred
			// width is clamped between the two.
			column.setMinWidth(0);
			column.setMaxWidth(0);
			column.setPreferredWidth(0);
			column.setResizable(false);
		}
	}
}
