/*
 * Read-only table model for a RowTable with two String columns.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class TypedColumnTableModel extends DefaultTableModel
{

	private static final long serialVersionUID = 1L;
	final RowTable owner;
	/**
	 * Two entries; a column index above 1 throws ArrayIndexOutOfBoundsException in getColumnClass.
	 */
	Class<?>[] classes = new Class[] { String.class, String.class };

	TypedColumnTableModel(RowTable owner, Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return classes[column];
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
