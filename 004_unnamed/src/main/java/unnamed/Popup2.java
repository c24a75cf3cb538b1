package unnamed;

import java.awt.Component;

import javax.swing.JPopupMenu;

public class Popup2 {
	// shows the popup at x, y in the invoker's coordinates, or on the screen when there is no invoker on it
	public static void show(JPopupMenu popup, Component invoker, int x, int y) {
		// JPopupMenu.show converts x and y through the invoker's screen location, which fails for
		// a component not on screen, so such an invoker falls through to the screen branch.
		if (invoker != null && invoker.isShowing()) {
			popup.show(invoker, x, y);
		} else {
			// Here x and y are taken as screen coordinates, not relative to any component.
			popup.setLocation(x, y);
			popup.setVisible(true);
		}
	}
}
