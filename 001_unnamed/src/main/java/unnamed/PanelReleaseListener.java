/*
 * Refreshes the owning path field after every key release, whichever key was released.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PanelReleaseListener extends KeyAdapter {
	final PathField owner;

	PanelReleaseListener(PathField owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.refresh();
	}
}
