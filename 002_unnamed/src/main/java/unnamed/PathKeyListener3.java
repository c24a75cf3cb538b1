package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Checks the typed source path again after every key released in the path field.
class PathKeyListener3 extends KeyAdapter {
	private final CopyFrame copyFrame;

	PathKeyListener3(CopyFrame frame) {
		this.copyFrame = frame;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Runs on every key release, including keys that change no text.
		copyFrame.validateSource();
	}
}
