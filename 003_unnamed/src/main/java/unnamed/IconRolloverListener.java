/*
 * Sets the panel toggle's icon to its rollover icon while the mouse is over it, and to its
 * disabled icon once the mouse leaves.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class IconRolloverListener extends MouseAdapter {

	final ViewToolBar owner;
	IconRolloverListener(final ViewToolBar owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.panelToggle.setIcon(owner.panelToggle.getRolloverIcon());
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.panelToggle.setIcon(owner.panelToggle.getDisabledIcon());
	}

}
