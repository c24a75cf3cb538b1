/*
 * Re-validates the copy window's source after every key release.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ResetKeyListener extends KeyAdapter {
	final CopyWindow owner;
	
	ResetKeyListener(CopyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		this.owner.validateSource();
	}
}
