package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// typing in the shared folder field marks the folder as changed and checks it again
class SharedPathKeyListener extends KeyAdapter {
	final SettingsDialog dialog;

	SharedPathKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		dialog.sharedChanged = true;
		dialog.validateFields();
		dialog.markModified();
	}
}
