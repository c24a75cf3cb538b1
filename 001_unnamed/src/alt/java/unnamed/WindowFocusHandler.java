/*
 * Keeps the owning MainWindow's locked flag in step with window focus: it is set true when the
 * window gains focus and false when it loses it.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {

	final MainWindow owner;

	WindowFocusHandler(MainWindow inOwner){
		super();

		owner = inOwner;
	}

	@Override
	public void windowGainedFocus(WindowEvent inWindowEvent){
		owner.locked = true;
	}

	@Override
	public void windowLostFocus(WindowEvent inWindowEvent){
		owner.locked = false;
	}
}
