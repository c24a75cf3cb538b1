/*
 * On any mouse press, hides the first menu item and shows the second.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

class MenuToggleListener extends MouseAdapter {

	final TableContext owner;
	private final JMenuItem m1, m2;
	MenuToggleListener(final TableContext owner, final JMenuItem m1, final JMenuItem m2) {
		this.owner = owner;
		this.m1 = m1;
		this.m2 = m2;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		m1.setVisible(false);
		// m1 was hidden on the previous line, so this always makes m2 visible.
		m2.setVisible(!m1.isVisible());
	}

}
