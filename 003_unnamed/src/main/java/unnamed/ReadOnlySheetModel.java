/*
 * Table model for a ShotEditor that never allows cell editing, making the sheet display-only.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlySheetModel extends DefaultTableModel
{
	final ShotEditor owner;

	ReadOnlySheetModel(ShotEditor owner, Object[][] data, Object[] columnNames)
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
