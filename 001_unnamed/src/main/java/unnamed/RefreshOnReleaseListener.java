/*
 * Refreshes the owning tool panel after every key release, whichever key was released.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RefreshOnReleaseListener extends KeyAdapter {
	final ToolPanel owner;

	RefreshOnReleaseListener(ToolPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.refresh();
	}
}
