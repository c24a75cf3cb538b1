/*
 * On mouse press, hides the first menu item and shows the second.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

class MenuItemToggleListener extends MouseAdapter {
	final Editor2 owner;
	private final JMenuItem firstItem;
	private final JMenuItem secondItem;

	MenuItemToggleListener(Editor2 owner, JMenuItem firstItem, JMenuItem secondItem) {
		this.owner = owner;
		this.firstItem = firstItem;
		this.secondItem = secondItem;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		firstItem.setVisible(false);
		// The first item was just hidden, so this line always makes the second item visible.
		secondItem.setVisible(!firstItem.isVisible());
	}
}
