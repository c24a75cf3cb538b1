package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PrefixFieldKeyListener extends KeyAdapter {
	final ScanImportFrame owner;

	PrefixFieldKeyListener(ScanImportFrame owner) {
		this.owner = owner;
	}

	/**
	 * Runs on every key release, so the names follow each keystroke.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		owner.updateOutputNames();
	}
}
