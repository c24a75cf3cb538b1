package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Puts the count field and the task and step combos of the frame's control panel back to their start.
 */
class ResetListener implements ActionListener {
	final MainFrame4 frame;

	ResetListener(MainFrame4 frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		frame.countField.setText("");
		// setSelectedIndex(0) throws on an empty combo, so empty combos are skipped; stepCombo may
		// also be null.
		if (frame.taskCombo.getItemCount() > 0) {
			frame.taskCombo.setSelectedIndex(0);
		}
		if (frame.stepCombo != null && frame.stepCombo.getItemCount() > 0) {
			frame.stepCombo.setSelectedIndex(0);
		}
	}
}
