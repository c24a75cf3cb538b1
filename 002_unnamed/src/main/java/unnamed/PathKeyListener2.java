package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Checks the typed path again after every key released in the path field.
class PathKeyListener2 extends KeyAdapter {
	private final PathChooserPanel4 panel;

	PathKeyListener2(PathChooserPanel4 panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.refresh();
	}
}
