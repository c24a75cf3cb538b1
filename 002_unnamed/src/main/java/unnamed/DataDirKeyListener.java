package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// typing in the data folder field marks the folder as changed and checks it again
class DataDirKeyListener extends KeyAdapter {
	final SettingsDialog dialog;

	DataDirKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// The flag is set before validateFields runs; any key release counts, arrow keys included.
		dialog.dataDirChanged = true;
		dialog.validateFields();
		dialog.markModified();
	}
}
