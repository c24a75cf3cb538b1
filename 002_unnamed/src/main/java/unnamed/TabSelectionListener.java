package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Switching tabs redraws the dialog's tab icons.
 */
class TabSelectionListener implements ChangeListener {
	final SettingsDialog dialog;

	TabSelectionListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		dialog.updateTabIcons();
	}
}
