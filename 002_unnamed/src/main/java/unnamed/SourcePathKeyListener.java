package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

// typing in the source folder field takes the typed folder and checks both paths again
class SourcePathKeyListener extends KeyAdapter {
	final DirectoryScanWindow window;

	SourcePathKeyListener(DirectoryScanWindow window) {
		this.window = window;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// This runs on every key release, so the folder always follows the field's text.
		window.sourceDirectory = new File(window.sourceField.getText());
		window.refreshScanState();
	}
}
