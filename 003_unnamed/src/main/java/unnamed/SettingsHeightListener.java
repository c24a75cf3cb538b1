/*
 * Reads the height slider on every change and passes its integer value unchanged, with true, to
 * the settings dialog's onHeightChanged.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsHeightListener implements ChangeListener {
	final SettingsDialog dialog;
	SettingsHeightListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void stateChanged(ChangeEvent event) {
		int i = dialog.heightSlider.getValue();
		dialog.onHeightChanged(i, true);
	}
}
