package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// the link table of a node link dialog: a right click on a row opens the context menu of the linked node
class TableClickHandler extends MouseAdapter {
	final NodeLinkDialog owner;

	TableClickHandler(NodeLinkDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON3) {
			return;
		}
		// A press below the last row gives -1 and is ignored.
		int row = owner.nodeTable.rowAtPoint(e.getPoint());
		if (row < 0) {
			return;
		}
		// The view row is mapped to the model row, because sorting or filtering can reorder the
		// table.
		RouteWriter node = owner.getNodes().get(owner.nodeTable.convertRowIndexToModel(row));
		new ClickContext(e.getComponent(), node, e.getX(), e.getY()).show();
	}
}
