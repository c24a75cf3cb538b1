/*
 * Converts the length slider's integer value to a double scaled by one hundredth and passes it,
 * with true, to onLengthChanged.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SettingsLengthListener implements ChangeListener {
	final SettingsDialog dialog;
	SettingsLengthListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}
	@Override
	public void stateChanged(ChangeEvent event) {
		double d = dialog.lengthSlider.getValue();
		// Division happens on a double, so fractions are kept: a slider value of 250 becomes 2.5.
		d /=100;
		dialog.onLengthChanged(d, true);
	}
}
