package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Checks the typed path again after every key released in the path field.
class PathKeyListener2 extends KeyAdapter {
	private final PathChooserPanel4 panel;
	private final MainWindow12 window;

	PathKeyListener2(PathChooserPanel4 panel) {
		this.panel = panel;
		this.window = null;
	}

	PathKeyListener2(MainWindow12 window) {
		this.panel = null;
		this.window = window;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Only one of panel and window is set; the window re-checks its own path field and status
		// label.
		if (panel != null) {
			panel.refresh();
		} else {
			window.validatePath(window.pathField, window.statusLabel);
		}
	}
}
