package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// the fifth action button, on the right of the scene tool bar: deletes the selected item once the user confirms
class FifthActionListener extends AbstractAction {
	private static final long serialVersionUID = 1L;

	final Platform2 owner;

	FifthActionListener(Platform2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The name only labels the action; what happens on click is left entirely to the host's
		// confirmDelete.
		owner.host.confirmDelete();
	}
}
