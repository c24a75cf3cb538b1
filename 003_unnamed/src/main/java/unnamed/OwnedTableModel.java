package unnamed;

import javax.swing.table.DefaultTableModel;

// the rows of a dialog's table: the owning dialog, read-only text cells and check boxes that can be ticked
class OwnedTableModel extends DefaultTableModel
{
	private static final long serialVersionUID = 1L;

	final Object owner;

	OwnedTableModel(Object owner, Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		// A column's class is that of its first non-null cell, so Boolean columns render as check
		// boxes. An empty or all-null column is Object.
		for (int row = 0; row < getRowCount(); row++)
		{
			Object value = getValueAt(row, column);
			if (value != null)
				return value.getClass();
		}
		return Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		// Only Boolean cells are editable. A null cell is read-only.
		return getValueAt(row, column) instanceof Boolean;
	}
}
