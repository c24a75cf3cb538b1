package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class TargetKeyListener extends KeyAdapter {
	final CopyWindow owner;

	TargetKeyListener(CopyWindow owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Checked after every key release, so both typed and deleted characters count.
		owner.validateTarget();
	}
}
