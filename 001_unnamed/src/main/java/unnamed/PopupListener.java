package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class PopupListener extends MouseAdapter {
	private final JPopupMenu popup;

	PopupListener(JPopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		showPopup(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		showPopup(e);
	}

	/**
	 * Some platforms report the popup trigger on press and others on release, so both events are
	 * checked.
	 */
	private void showPopup(MouseEvent e) {
		if (e.isPopupTrigger())
			popup.show(e.getComponent(), e.getX(), e.getY());
	}
}
