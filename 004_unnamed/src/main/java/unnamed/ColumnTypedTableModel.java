package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * TableModel with column types.
 */
class ColumnTypedTableModel extends DefaultTableModel {

	/**
	 * Create a new column typed table model.
	 * 
	 * @param owner       The owner of the table model.
	 * @param data        The data to be displayed in the table.
	 * @param columnNames The names of the columns in the table.
	 */
	ColumnTypedTableModel(final FormPanel owner, final Object[][] data, final Object[] columnNames) {
		super(data, columnNames);

		this.owner = owner;
	}

	/** Column types. */
	Class[] columnTypes = new Class[] { Byte.class, Object.class, Object.class, Object.class, Object.class };

	/** Owner of the table model */
	final FormPanel owner;

	/**
	 * Returns the column type for the given column index.
	 * 
	 * @param columnIndex The index of the column.
	 * @return The column type.
	 */
	@Override
	public Class getColumnClass(int columnIndex) {
		return this.columnTypes[columnIndex];
	}
}
