/*
 * Table model that reports each column's class from a fixed array, so JTable picks renderers per
 * column.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ColumnClassTableModel extends DefaultTableModel
{
	ColumnClassTableModel(MapSettingsPanel owner, Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
		this.owner = owner;
	}

	/**
	 * Five entries, indexed by column; a column index of five or more throws
	 * ArrayIndexOutOfBoundsException.
	 */
	Class[] classes = new Class[] { Byte.class, Object.class, Object.class, Object.class, Object.class };
	final MapSettingsPanel owner;

	@Override
	public Class getColumnClass(int columnIndex)
	{
		return classes[columnIndex];
	}
}
