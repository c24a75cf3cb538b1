package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

// clicks on the shot editor's keyframe table (004's AccountTableMouseListener is its twin): a click on the first
// column offers to delete that keyframe, asking with the keyframe's name under the editor's title
class ShotTableMouseListener extends MouseAdapter {

	final ShotEditor owner;

	ShotTableMouseListener(ShotEditor owner) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Both the left and the right button may delete.
		if (e.getButton() != MouseEvent.BUTTON1 && e.getButton() != MouseEvent.BUTTON3) {
			return;
		}
		int row = owner.table.getSelectedRow();
		int column = owner.table.getSelectedColumn();
		if (row < 0 || column != 0) {
			return;
		}
		// The name is read before the row goes, since removeKeyframe needs it afterwards.
		String name = String.valueOf(owner.tableModel.getValueAt(row, column));
		if (JOptionPane.showConfirmDialog(owner, name, owner.getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
			return;
		}
		// The row is removed first, then the keyframe of that name.
		owner.tableModel.removeRow(row);
		owner.removeKeyframe(name);
	}
}
