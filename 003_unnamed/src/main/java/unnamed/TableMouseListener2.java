package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

// clicks on a schedule's reminder table (as TableMouseListener3 does for the settings panel's entries): a click on
// the first column offers to delete that reminder, asking with the reminder's id under the frame's title
class TableMouseListener2 extends MouseAdapter {

	final ScheduleFrame owner;

	TableMouseListener2(ScheduleFrame owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1 && e.getButton() != MouseEvent.BUTTON3) {
			return;
		}
		// Works on the table's selected cell, not the pressed point; it needs a selected row in
		// column 0 and a schedule.
		int row = owner.table.getSelectedRow();
		if (row < 0 || owner.table.getSelectedColumn() != 0 || owner.schedule == null) {
			return;
		}
		String id = String.valueOf(owner.tableModel.getValueAt(row, 0));
		if (JOptionPane.showConfirmDialog(owner, id, owner.getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		owner.tableModel.removeRow(row);
		// Every reminder whose id equals the cell's text is removed, duplicates included.
		owner.schedule.getReminders().removeIf(reminder -> id.equals(reminder.getId()));
	}
}
