package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Any state change calls updateButtons(false) on the settings dialog.
 */
class SettingsStateListener implements ChangeListener {
	final SettingsDialog2 panel;

	SettingsStateListener(SettingsDialog2 panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		this.panel.updateButtons(false);
	}
}
