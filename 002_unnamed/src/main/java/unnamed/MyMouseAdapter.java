package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

// Shows the popup menu where the platform's popup trigger happens on the component.
class MyMouseAdapter extends MouseAdapter {
	private final JPopupMenu popUp;

	MyMouseAdapter(JPopupMenu popUp) {
		this.popUp = popUp;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Both press and release are checked because platforms differ in which of them is the
		// popup trigger.
		showIfTrigger(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showIfTrigger(e);
	}

	private void showIfTrigger(MouseEvent e) {
		// JPopupMenu.show throws for an invoker that is not on screen.
		if (e.isPopupTrigger() && e.getComponent().isShowing()) {
			popUp.show(e.getComponent(), e.getX(), e.getY());
		}
	}
}
