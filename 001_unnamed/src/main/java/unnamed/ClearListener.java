package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Empties the count field of the frame's control panel.
 */
class ClearListener implements ActionListener {
	final MainFrame4 frame;

	ClearListener(MainFrame4 frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		// Only the count field is emptied, and the other fields of the panel keep their text.
		frame.countField.setText("");
	}
}
