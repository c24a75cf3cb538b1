package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the filter button of an explorer's tool bar: shows or hides its filter panels, as its twin 004 ApplyJxAction does
class ApplyOptionsAction extends AbstractAction {
	private static final long serialVersionUID = 1L;

	private final Container owner;

	ApplyOptionsAction(Container owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		toggle(owner);
		// Layout and painting run again, so a hidden panel gives up its space.
		owner.revalidate();
		owner.repaint();
	}

	/**
	 * A filter panel's own children are not searched; only containers that are not filter panels
	 * are descended into.
	 */
	private static void toggle(Container parent) {
		for (Component child : parent.getComponents()) {
			if (child instanceof FilterPanel2)
				child.setVisible(!child.isVisible());
			else if (child instanceof Container container)
				toggle(container);
		}
	}
}
