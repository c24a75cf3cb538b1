package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderHListener implements ChangeListener {
	public UnitSettingsDialog unitSettingsDialog;
	public SliderHListener(UnitSettingsDialog unitSettingsDialog) {
		this.unitSettingsDialog = unitSettingsDialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Slider steps are hundredths, so 250 gives 2.5. The adjusting flag tells a drag apart
		// from the final value.
		unitSettingsDialog.applyDoubleValueAlt(unitSettingsDialog.sliderH.getValue() / 100.0, unitSettingsDialog.sliderH.getValueIsAdjusting());
	}
}
