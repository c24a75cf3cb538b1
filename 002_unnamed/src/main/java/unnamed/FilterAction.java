package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the filter button of a view: shows or hides the view's filter panels (GUESS: the button toggles the search rows)
public class FilterAction extends AbstractAction {

	private final Container owner;

	public FilterAction(Container owner, String name) {
		super(name);
		this.owner = owner;
	}

	public FilterAction(Container owner, String name, Object listener) {
		this(owner, name);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		toggle(owner);
		// Changing visibility changes the layout, so the owner is laid out and painted again.
		owner.revalidate();
		owner.repaint();
	}

	/**
	 * Only FilterSearchPanel children flip; a panel's own contents are not searched, but every
	 * other container is.
	 */
	private static void toggle(Container parent) {
		for (Component child : parent.getComponents()) {
			if (child instanceof FilterSearchPanel)
				child.setVisible(!child.isVisible());
			else if (child instanceof Container)
				toggle((Container) child);
		}
	}
}
