package unnamed;

import javax.swing.table.DefaultTableModel;

class OwnedReadOnlyTableModel extends DefaultTableModel {

	/**
	 * Create a new owned read only table model.
	 * 
	 * @param owner       The owner of the table model.
	 * @param data        The data to be displayed in the table.
	 * @param columnNames The names of the columns in the table.
	 */
	OwnedReadOnlyTableModel(final KeyframeEditor owner, final Object[][] data, final Object[] columnNames) {
		super(data, columnNames);

		this.owner = owner;
	}

	/** Owner of the table model */
	final KeyframeEditor owner;

	/**
	 * Checks if the cell at the given row and column is editable.
	 * 
	 * @param row    The row to check.
	 * @param column The column to check.
	 * @return True if the cell is editable, false otherwise.
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
