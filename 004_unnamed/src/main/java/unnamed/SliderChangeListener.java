/*
 * Converts slider moves into export calls on the owner's target, scaling the slider value by 1000
 * and adding a fixed offset; I/O failures are logged rather than thrown.
 */
package unnamed;

import java.io.IOException;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener implements ChangeListener {
	final ControlPanelFrame owner;
	private final long timeOffset;
	
	SliderChangeListener(final ControlPanelFrame owner, final long timeOffset) {
		this.owner = owner;
		this.timeOffset = timeOffset;
	}
	
	@Override
    public void stateChanged(final ChangeEvent changeEvent) {
		final long n;
		// Example: a slider value of 5 gives 5000, and an offset of 200 makes 5200; the
		// multiplication is done in int before widening to long.
		final long n2 =
										   (n = ((JSlider)changeEvent.getSource()).getValue() * 1000) +
										   										    this.timeOffset;
		try {
			this.owner.target.export(0L, n2, null, false);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
