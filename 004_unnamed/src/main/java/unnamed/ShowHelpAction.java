package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

// The main window's help button (as 001 ShowHelpListener is the entry editor's): shows the window's help text.
class ShowHelpAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	final MainWindow10 owner;

	ShowHelpAction(MainWindow10 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The message is owner.buildTitle() under the window's title. The dialog is modal and
		// blocks until closed.
		JOptionPane.showMessageDialog(owner, owner.buildTitle(), owner.getTitle(), JOptionPane.INFORMATION_MESSAGE);
	}
}
