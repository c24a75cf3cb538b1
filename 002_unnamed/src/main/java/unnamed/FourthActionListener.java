package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the fourth action button of the scene tool bar: takes the selected item out of the controller's selection
class FourthActionListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Platform2 owner;

	FourthActionListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Nothing from the event is passed on; removeFromSelection works on the host's own
		// selection.
		owner.host.removeFromSelection();
	}
}
