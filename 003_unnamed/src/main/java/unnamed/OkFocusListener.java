/*
 * Keeps the picker dialog registered with its owner's focus manager only while the watched window
 * has focus, unregistering it on loss.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class OkFocusListener implements WindowFocusListener {
	final ItemPickerDialog owner;

	OkFocusListener(ItemPickerDialog owner) {
		this.owner = owner;
	}
	
	public void windowLostFocus(WindowEvent e) {
		owner.owner.getFocusManager().unregister(owner);
	}

	public void windowGainedFocus(WindowEvent e) {
		owner.owner.getFocusManager().register(owner);
	}
}
