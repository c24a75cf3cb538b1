package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Checks the typed source path again after every key released in the path field.
class PathKeyListener3 extends KeyAdapter {
	private final CopyFrame copyFrame;
	private final ImageToolFrame toolFrame;

	PathKeyListener3(CopyFrame frame) {
		this.copyFrame = frame;
		this.toolFrame = null;
	}

	PathKeyListener3(ImageToolFrame frame) {
		this.copyFrame = null;
		this.toolFrame = frame;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (copyFrame != null) {
			copyFrame.validateSource();
		} else {
			toolFrame.loadFromPath();
		}
	}
}
