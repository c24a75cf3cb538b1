/*
 * Hides the main frame when an action fires, without disposing it, so it can be shown again.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelListener implements ActionListener {
	final MainFrame4 frame;

	CancelListener(MainFrame4 frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		frame.setVisible(false);
	}
}
