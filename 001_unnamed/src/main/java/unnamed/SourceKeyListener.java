package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Rechecks the copy window's source path after every key release.
 */
class SourceKeyListener extends KeyAdapter {
	final CopyWindow owner;

	SourceKeyListener(CopyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.validateSource();
	}
}
