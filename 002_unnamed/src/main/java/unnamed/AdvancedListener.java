package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class AdvancedListener implements ChangeListener {
	final ScanFrame frame;

	AdvancedListener(ScanFrame frame) {
		this.frame = frame;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// The matrix panel and its contents are enabled exactly while the advanced box is
		// selected, and this is re-applied on every change event.
		frame.setEnabledRecursive(frame.matrixPanel, frame.advancedCheck.isSelected());
	}
}
