package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CachePathKeyListener extends KeyAdapter {
	final SettingsDialog dialog;

	CachePathKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// Unlike the cache directory listener, this one also flags the cache as changed.
		dialog.cacheChanged = true;
		dialog.validateFields();
		dialog.markModified();
	}
}
