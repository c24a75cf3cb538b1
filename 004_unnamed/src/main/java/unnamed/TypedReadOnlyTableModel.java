package unnamed;

import javax.swing.table.DefaultTableModel;

class TypedReadOnlyTableModel extends DefaultTableModel {

	/** Current Version */
	private static final long serialVersionUID = 1L;

	/**
	 * Create a new typed read only table model.
	 * 
	 * @param owner       The owner of the table model.
	 * @param data        The data to be displayed in the table.
	 * @param columnNames The names of the columns in the table.
	 */
	TypedReadOnlyTableModel(final PairTableOwner owner, Object[][] data, Object[] columnNames) {
		super(data, columnNames);

		this.owner = owner;
	}

	/** Column types for the table */
	Class<?>[] columnTypes = new Class<?>[] { String.class, String.class };

	/** Owner of the table */
	final PairTableOwner owner;

	/**
	 * Returns the class of the specified column.
	 * 
	 * @param columnIndex The index of the column to return the class of.
	 * @return The class of the specified column.
	 */
	@Override
	public Class<?> getColumnClass(final int columnIndex) {
		return columnTypes[columnIndex];
	}

	/**
	 * Returns whether the specified cell is editable.
	 * 
	 * @param row    The row to check.
	 * @param column The column to check.
	 * @return Whether the specified cell is editable.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
