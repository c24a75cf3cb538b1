package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// a double click on ProjectDialog2's tree table confirms the dialog, as its OK button does (the twin dialogs' table listeners,
// 003 TableMouseListener, apply the selection on a double click)
class ProjectTableMouseListener extends MouseAdapter {
	final ProjectDialog2 owner;

	ProjectTableMouseListener(ProjectDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Exactly two: a triple click reports a count of 3 and does not confirm again.
		if (e.getClickCount() == 2) {
			owner.confirm();
		}
	}
}
