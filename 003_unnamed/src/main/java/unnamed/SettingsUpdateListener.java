/*
 * Forwards every change event from the component it is registered on to the settings dialog's
 * pushSettings.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsUpdateListener implements ChangeListener {
	final SettingsDialog dialog;
	SettingsUpdateListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void stateChanged(ChangeEvent event) {
		dialog.pushSettings();
	}
}
