package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// typing in the target folder field checks both paths again
class TargetPathKeyListener extends KeyAdapter {
	final DirectoryScanWindow window;

	TargetPathKeyListener(DirectoryScanWindow window) {
		this.window = window;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// Runs on every key release, including keys that leave the text unchanged.
		window.refreshScanState();
	}
}
