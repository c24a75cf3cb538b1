package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Checks the typed path again after every key released in a path field.
class PathKeyListener extends KeyAdapter {
	private final FileListFrame frame;
	private final FilePathPanel panel;

	/**
	 * Exactly one of frame and panel is set, chosen by the constructor that built this listener.
	 */
	PathKeyListener(FileListFrame frame) {
		this.frame = frame;
		this.panel = null;
	}

	PathKeyListener(FilePathPanel panel) {
		this.frame = null;
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Exactly one of frame and panel is set, chosen by the constructor that built this
		// listener.
		if (frame != null) {
			frame.loadPath();
		} else {
			panel.refreshValue();
		}
	}
}
