/*
 * Table model for a ScheduleFrame that refuses edits to every cell, so the table is display-only.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyGridModel extends DefaultTableModel
{
	final ScheduleFrame owner;

	ReadOnlyGridModel(ScheduleFrame owner, Object[][] data, Object[] columnNames)
	{
		super(data, columnNames);
		this.owner = owner;
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return false;
	}
}
