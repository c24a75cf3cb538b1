package unnamed;

import javax.swing.table.DefaultTableModel;

// the rows of a data table; the table only shows them
class DataTableModel extends DefaultTableModel {

	DataTableModel(DataTable table, Object[][] rows, String[] columnNames) {
		super(rows, columnNames);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The first non-null value decides the column's class, which picks its renderer; an empty
		// or all-null column gives Object.
		for (int row = 0; row < getRowCount(); row++) {
			Object value = getValueAt(row, column);
			if (value != null)
				return value.getClass();
		}
		return Object.class;
	}
}
