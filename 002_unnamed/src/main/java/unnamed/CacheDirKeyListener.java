package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CacheDirKeyListener extends KeyAdapter {
	final SettingsDialog dialog;

	CacheDirKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// Every key release revalidates and marks the dialog modified, even for keys that change
		// no text.
		dialog.validateFields();
		dialog.markModified();
	}
}
