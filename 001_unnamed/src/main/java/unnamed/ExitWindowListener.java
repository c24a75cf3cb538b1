/*
 * Closing the window hands control to the frame model's exit routine.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitWindowListener extends WindowAdapter {
	final BaseFrame owner;

	ExitWindowListener(BaseFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		this.owner.model.exit();
	}
}
