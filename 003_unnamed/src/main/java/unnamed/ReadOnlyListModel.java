/*
 * Table model for an ItemPickerDialog that blocks editing of every cell, leaving the list for
 * display and selection.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyListModel extends DefaultTableModel
{
	final ItemPickerDialog owner;

	ReadOnlyListModel(ItemPickerDialog owner, Object[][] data, Object[] columnNames)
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
