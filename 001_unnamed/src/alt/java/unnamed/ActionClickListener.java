/*
 * Turns any mouse click on the watched component into a call to the owning item's actionPerformed,
 * with null in place of an event.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ActionClickListener extends MouseAdapter {
	final ActionItem2 owner;

	ActionClickListener(ActionItem2 owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		this.owner.actionPerformed(null);
	}
}
