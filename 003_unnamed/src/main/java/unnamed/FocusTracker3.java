/*
 * Sets the owner's arrowKeysConsumed flag to true while its window has focus, and back to false
 * when focus leaves.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusTracker3 implements WindowFocusListener {

	FocusTracker3(MainFrame10 mainFrame2) {
		owner = mainFrame2;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.arrowKeysConsumed = true;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.arrowKeysConsumed = false;
	}

	final MainFrame10 owner;
}
