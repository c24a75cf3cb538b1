package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

// Right-clicking a row of an editor's table selects that row and opens the editor's item menu.
class ItemTableMouseAdapter extends MouseAdapter
{
	final ItemProvider owner;
	private final JTable table;

	ItemTableMouseAdapter(ItemProvider owner, JTable table)
	{
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		if (SwingUtilities.isRightMouseButton(e))
		{
			int row = table.rowAtPoint(e.getPoint());
			// rowAtPoint gives -1 below the last row. The row is selected before the menu opens,
			// so the menu acts on the clicked row.
			if (row >= 0 && row < table.getRowCount())
			{
				table.setRowSelectionInterval(row, row);
				new MouseContext(owner, e, table).show();
			}
		}
	}
}
