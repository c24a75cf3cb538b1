/*
 * Swaps the panel toggle's selected icon to its rollover-selected icon on entry and to its
 * disabled-selected icon on exit.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectedIconRolloverListener extends MouseAdapter {

	final ViewToolBar owner;
	SelectedIconRolloverListener(final ViewToolBar owner) {
		this.owner = owner;
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
		owner.panelToggle.setSelectedIcon(owner.panelToggle.getRolloverSelectedIcon());
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.panelToggle.setSelectedIcon(owner.panelToggle.getDisabledSelectedIcon());
	}

}
