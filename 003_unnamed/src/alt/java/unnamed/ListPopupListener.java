/*
 * Handles clicks on the owner's entry list: a right-click shows the entry menu and selects the row
 * under the pointer, and any click on an enabled, non-empty list then calls onEntryClicked.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ListPopupListener extends MouseAdapter {

	final TableContext owner;
	ListPopupListener(final TableContext owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (owner.entryList.isEnabled()) {
			if (owner.entryList.getModel().getSize() > 0) {
			
			if(SwingUtilities.isRightMouseButton(e)) {
				owner.getEntryMenu().show(e.getComponent(), e.getX(), e.getY());
				// The menu is shown first, then the row is selected.
				final int index = owner.entryList.locationToIndex(e.getPoint());
				owner.entryList.setSelectedIndex(index);
			}
			
			owner.onEntryClicked();
			
			}
		}
	}
	
}
