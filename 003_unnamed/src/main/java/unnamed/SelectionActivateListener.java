/*
 * On any click on the enabled item list, activates its selected value, which is null when no row
 * is selected.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectionActivateListener extends MouseAdapter {

	final TableContext owner;
	SelectionActivateListener(final TableContext owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (owner.itemList.isEnabled()) {
			owner.activate(owner.itemList.getSelectedValue());
		}
	}

}
