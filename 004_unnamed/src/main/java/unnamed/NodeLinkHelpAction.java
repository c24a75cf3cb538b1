package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

// The link dialog's description button (as 002 HelpActionListener is the move frame's): shows the dialog's description.
class NodeLinkHelpAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final NodeLinkDialog owner;

	NodeLinkHelpAction(NodeLinkDialog owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// showMessageDialog is modal and blocks until the dialog is closed; with the owner as
		// parent it is placed over the link dialog.
		JOptionPane.showMessageDialog(owner, owner.describe(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
