package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

import geometry.Point23;

// the entry dialog of the task table: a click in the check column adds the entry to the task or takes it out
class TaskTableMouseHandler implements MouseListener {
	final TaskTreeTable owner;
	private final JXTreeTable table;
	private final Session session;
	private final CacheEntry entry;

	TaskTableMouseHandler(TaskTreeTable owner, JXTreeTable table, Session session, CacheEntry entry) {
		this.owner = owner;
		this.table = table;
		this.session = session;
		this.entry = entry;
	}

	@Override
	public void mousePressed(MouseEvent event) {
		Point23 t = new Point23(event.getX(), event.getY());
		// Row and column come from the table's selection, not the click point. With no selection
		// the row is -1 and the path lookup gives null.
		int row = table.getSelectedRow();
		int col = table.getSelectedColumn();
		TreePath path = table.getPathForRow(row);
		if (path == null) {
			return;
		}
		TreeNode2 node = (TreeNode2) path.getLastPathComponent();
		Attendee attendee = session.findAttendee(entry);
		switch (event.getButton()) {
		case MouseEvent.BUTTON3:
			if (attendee != null && attendee.getTarget() != null) {
				// The menu opens at the press point in the clicked component's coordinates.
				// Entries whose attendee has no target get no menu.
				new ClickContext(event.getComponent(), attendee.getTarget(), (int) t.x, (int) t.y).show();
			}
			break;
		case MouseEvent.BUTTON1:
			if (col == 1 && node.getValue() instanceof ScheduledTask task) {
				// The check cell's current value decides the direction: unchecked adds, checked
				// removes.
				boolean added = (boolean) table.getValueAt(row, col);
				if (!added) {
					if (attendee == null) {
						// With no attendee for the entry yet, the task creates one. Otherwise the
						// existing one is added to the task and attached to it.
						attendee = task.createItem(entry, true);
					} else {
						task.addItem(attendee);
						attendee.attach(task, true);
					}
				} else if (attendee != null) {
					task.removeItem(attendee);
					attendee.detach(task, true);
				}
				// The mark flips even when no attendee existed to remove.
				node.setChecked(!added);
				if (attendee != null) {
					session.update(attendee);
				}
				table.repaint();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void mouseReleased(MouseEvent event) {
	}

	@Override
	public void mouseClicked(MouseEvent event) {
	}

	@Override
	public void mouseEntered(MouseEvent event) {
	}

	@Override
	public void mouseExited(MouseEvent event) {
	}
}
