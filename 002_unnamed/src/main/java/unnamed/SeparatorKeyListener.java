package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SeparatorKeyListener extends KeyAdapter {
	final FileListFrame owner;

	SeparatorKeyListener(FileListFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Reloads on every key release, including keys that do not change the text.
		owner.loadPath();
	}
}
