package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

// The move frame's help button (as EntryHelpAction is the entry editor's): shows the frame's help text.
class HelpActionListener extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final MoveItemFrame owner;

	HelpActionListener(MoveItemFrame owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Text and title are read at each press, so they follow the frame's current state. The
		// dialog is modal.
		JOptionPane.showMessageDialog(owner, owner.buildText(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
