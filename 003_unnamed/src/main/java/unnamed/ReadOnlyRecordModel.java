/*
 * Table model for a CampaignPanel that rejects edits on every cell, so its rows are shown
 * read-only.
 */
package unnamed;

import javax.swing.table.DefaultTableModel;

class ReadOnlyRecordModel extends DefaultTableModel
{
	final CampaignPanel owner;

	ReadOnlyRecordModel(CampaignPanel owner, Object[][] data, Object[] columnNames)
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
