package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Any action it hears makes the owner recompute its space estimate.
 */
class PerFileCheckListener implements ActionListener {
	final CopyWindow owner;

	PerFileCheckListener(CopyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.updateSpaceEstimate();
	}
}
