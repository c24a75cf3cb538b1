/*
 * Reads the width slider on every change and passes its integer value unchanged, with true, to the
 * settings dialog's onWidthChanged.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsWidthListener implements ChangeListener {
	final SettingsDialog dialog;
	SettingsWidthListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void stateChanged(ChangeEvent event) {
		int i = dialog.widthSlider.getValue();
		dialog.onWidthChanged(i, true);
	}
}
