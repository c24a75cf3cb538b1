package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// shows the popup of the row under the mouse when the popup trigger is released on the table
class DataTableMouseListener extends MouseAdapter {
	final DataTable table;

	DataTableMouseListener(DataTable table) {
		this.table = table;
	}

	@Override
	public void mouseReleased(MouseEvent event) {
		if (event.isPopupTrigger()) {
			event.consume();
			// rowAtPoint gives -1 when the click is below the last row, and showPopupForRow
			// receives that -1 as it is.
			table.showPopupForRow(table.rowAtPoint(event.getPoint()), event);
		}
	}
}
