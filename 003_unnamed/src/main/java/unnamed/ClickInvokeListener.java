/*
 * On a mouse press, hides the notification panel's overlay if one is set; without an overlay the
 * press does nothing.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickInvokeListener extends MouseAdapter {

	final NotificationPanel owner;
	ClickInvokeListener(final NotificationPanel owner) {
		this.owner = owner;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		if (owner.overlay != null) {
			owner.hideOverlay();
		}
	}

}
