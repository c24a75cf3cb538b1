package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderIListener implements ChangeListener {
	public UnitSettingsDialog unitSettingsDialog;
	public SliderIListener(UnitSettingsDialog unitSettingsDialog) {
		this.unitSettingsDialog = unitSettingsDialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The slider's integer value is passed unscaled, together with whether a drag is still
		// going on.
		unitSettingsDialog.applyDoubleValue(unitSettingsDialog.sliderI.getValue(), unitSettingsDialog.sliderI.getValueIsAdjusting());
	}
}
