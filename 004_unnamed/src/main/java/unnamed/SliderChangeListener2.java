package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderChangeListener2 implements ChangeListener {
	final PatchDialog owner;

	SliderChangeListener2(PatchDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Runs on every change, including mid-drag, since the adjusting flag is not passed on.
		owner.updateSampleCount();
	}
}
