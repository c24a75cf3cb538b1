package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

// MainFrame2's (as FocusTracker3 is MainFrame10's): the arrow keys are the frame's while it has the focus
class FocusTracker5 implements WindowFocusListener {
	final MainFrame2 owner;

	FocusTracker5(MainFrame2 owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// Set on focus gain and cleared on loss, so the flag follows only this frame's focus.
		owner.arrowKeysConsumed = true;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.arrowKeysConsumed = false;
	}
}
