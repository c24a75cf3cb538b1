package unnamed;

import javax.swing.JPopupMenu;

// the popup menu of a click: one component for each menu entry
public class EntryPopup extends JPopupMenu {
	/**
	 * Returns this so a visibility change can be chained.
	 */
	public EntryPopup withVisible(boolean visible) {
		setVisible(visible);
		return this;
	}
}
