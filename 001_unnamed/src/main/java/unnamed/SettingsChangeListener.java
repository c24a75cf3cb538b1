/*
 * Any state change calls updateButtons(false) on the settings dialog.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsChangeListener implements ChangeListener {
	final SettingsDialog2 panel;

	SettingsChangeListener(SettingsDialog2 panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent evt) {
		this.panel.updateButtons(false);
	}
}
