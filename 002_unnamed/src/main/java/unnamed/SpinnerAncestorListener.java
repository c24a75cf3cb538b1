package unnamed;

import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

// a spinner shows the current value when it comes into view, and keeps the text being edited when it leaves
class SpinnerAncestorListener implements AncestorListener {
	final ValueSpinner spinner;

	SpinnerAncestorListener(ValueSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void ancestorAdded(AncestorEvent event) {
		spinner.reloadValue();
	}

	@Override
	public void ancestorRemoved(AncestorEvent event) {
		// The text is flushed while the spinner is still attached, so typed input is not lost.
		spinner.flushEdit();
	}

	@Override
	public void ancestorMoved(AncestorEvent event) {
	}
}
