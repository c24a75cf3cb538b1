/*
 * Swing action with a fixed name that forwards each firing to its ActionTarget and ignores the
 * event itself.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SimpleAction extends AbstractAction {

	final ActionTarget owner;

	SimpleAction(ActionTarget owner, String name) {
		super(name);
		this.owner = owner;
	}

	/**
	 * Defers to {@link ActionTarget#perform()}.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		owner.perform();
	}
}
