package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

// keeps the table's hover row on the row under the mouse, repainting when it changes
class TableMouseMotionListener extends MouseMotionAdapter {
	final DataTable table;

	TableMouseMotionListener(DataTable table) {
		this.table = table;
	}

	@Override
	public void mouseMoved(MouseEvent event) {
		int row = table.rowAtPoint(event.getPoint());
		// getAndSet stores the new row, and moving within one row repaints nothing; outside any
		// row the value is -1.
		if (table.hoverRow.getAndSet(row) != row) {
			table.repaint();
		}
	}
}
