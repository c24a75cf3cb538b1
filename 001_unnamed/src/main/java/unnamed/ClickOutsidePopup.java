/*
 * Popup menu that closes itself on any key event, or on a mouse click outside both the popup and
 * its anchor, once it receives global AWT events.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class ClickOutsidePopup extends JPopupMenu implements AWTEventListener {
	private static final long serialVersionUID = 1L;
	final Editor2 owner;

	private final Component anchor;

	public ClickOutsidePopup(Editor2 owner, Component anchor) {
		super();
		this.owner = owner;
		this.anchor = anchor;
	}
	/**
	 * Left empty so a change in menu selection does not hide the popup; closing is handled in
	 * eventDispatched.
	 */
	@Override
	public void menuSelectionChanged(boolean isIncluded) {
		
	}
	@Override
	public void eventDispatched(AWTEvent event) {
		int[] verifyContext = Dockable2.getFlags();
		if (event instanceof KeyEvent) {
			if (isShowing()) {
				setVisible(false);
				if (verifyContext == null) return;
			}
		}
		if (event.getID() == MouseEvent.MOUSE_CLICKED) {
			if (isShowing()) {
				Point absolutePoint = ((MouseEvent)event).getLocationOnScreen();
				
				Rectangle rect = getBounds();
				// getBounds is relative to the parent, so both rectangles are moved to screen
				// positions to compare with the click's screen point.
				rect.setLocation(getLocationOnScreen());
				if (anchor.isShowing()) {
					Rectangle rect2 = anchor.getBounds();
					rect2.setLocation(anchor.getLocationOnScreen());
					if (rect.contains(absolutePoint) || rect2.contains(absolutePoint)) return;
					setVisible(false);
					if (verifyContext == null) return;
				}
				// When the anchor is hidden, only the popup's own bounds decide.
				if (!rect.contains(absolutePoint)) {
					setVisible(false);
				}
			}
		}
		return;
	}
}
