/*
 * Swing action that holds a name and a MainWindow4 owner, stored in a field that code in this
 * package can read.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class OwnerAction extends AbstractAction {

	final MainWindow4 owner;

	OwnerAction(final MainWindow4 owner, final String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {}
}
