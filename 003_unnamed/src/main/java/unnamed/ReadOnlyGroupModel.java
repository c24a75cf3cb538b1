/*
 * Table model for the MainWindow3 owner whose cells can never be edited, so the table only
 * displays data.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyGroupModel extends DefaultTableModel
{
	final MainWindow3 owner;

	ReadOnlyGroupModel(MainWindow3 owner, Object[][] data, Object[] columnNames)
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
