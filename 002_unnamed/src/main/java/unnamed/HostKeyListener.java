package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// typing in the host field checks the settings again
class HostKeyListener extends KeyAdapter {
	final SettingsDialog dialog;

	HostKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// On key release the field already holds the typed character. The fields are checked
		// before the dialog is marked as changed.
		dialog.validateFields();
		dialog.markModified();
	}
}
