/*
 * Makes each close request on the profile dialog call its saveAndClose method.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class CloseUpdateListener extends WindowAdapter {
	final ProfileDialog owner;

	CloseUpdateListener (ProfileDialog owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		this.owner.saveAndClose();
	}
}
