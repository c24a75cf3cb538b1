package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class ComponentMenuListener extends MouseAdapter {
	private final JPopupMenu popup;

	ComponentMenuListener(JPopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showIfTrigger(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showIfTrigger(e);
	}

	/**
	 * Checked on both press and release, because platforms differ in which of the two is the popup
	 * trigger.
	 */
	private void showIfTrigger(MouseEvent e) {
		if (e.isPopupTrigger())
			popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
