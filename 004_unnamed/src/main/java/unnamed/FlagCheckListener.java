package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class FlagCheckListener implements ChangeListener {
	public UnitSettingsDialog unitSettingsDialog;
	/**
	 * Every change of the watched control is pushed at once into the dialog's model.
	 */
	public FlagCheckListener(UnitSettingsDialog unitSettingsDialog) {
		this.unitSettingsDialog = unitSettingsDialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		unitSettingsDialog.pushToModel();
	}
}
