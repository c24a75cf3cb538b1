package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the second action button of the scene tool bar: adds the selected item to the selection of the controller
class SecondActionListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Platform2 owner;

	SecondActionListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Reads owner.host on each action, so the host in place at click time is used.
		owner.host.addToSelection();
	}
}
