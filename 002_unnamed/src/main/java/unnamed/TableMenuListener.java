package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

// Shows the popup menu of a table, selecting the row under the mouse first.
class TableMenuListener extends MouseAdapter {
	private final JTable table;
	private final JPopupMenu menu;

	TableMenuListener(JTable table, JPopupMenu menu) {
		this.table = table;
		this.menu = menu;
	}

	/**
	 * Both press and release are checked because the popup trigger comes on press on some
	 * platforms and on release on others.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		showMenu(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showMenu(e);
	}

	private void showMenu(MouseEvent e) {
		if (!e.isPopupTrigger())
			return;
		int row = table.rowAtPoint(e.getPoint());
		// A right-click inside the selection keeps a multi-row selection, while one outside it
		// selects only that row.
		if (row >= 0 && !table.isRowSelected(row))
			table.setRowSelectionInterval(row, row);
		menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
