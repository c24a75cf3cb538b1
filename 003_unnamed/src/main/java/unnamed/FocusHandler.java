/*
 * On focus gain, activates the owner's dialog controller if a dialog is set, then refreshes the
 * owner's state; losing focus does nothing.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusHandler implements WindowFocusListener
{
	final ClosableWindow owner;

	FocusHandler(ClosableWindow owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		if ( this.owner.dialog != null )
			this.owner.dialog.getController().activate();

		this.owner.refreshState();
	}

	@Override
	public void windowLostFocus(WindowEvent event) {

	}
}
