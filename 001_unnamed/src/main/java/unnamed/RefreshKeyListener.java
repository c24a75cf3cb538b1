/*
 * Re-validates the copy window's target after every key release.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RefreshKeyListener extends KeyAdapter {
	final CopyWindow owner;
	
	RefreshKeyListener(CopyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		this.owner.validateTarget();
	}
}
