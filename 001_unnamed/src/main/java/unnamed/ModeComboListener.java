package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The secure mode changes the space a copy needs.
 */
class ModeComboListener implements ActionListener {
	final CopyWindow owner;

	ModeComboListener(CopyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Recomputes on every event, whatever the new selection of the combo box.
		owner.updateSpaceEstimate();
	}
}
