package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Opens the window's settings dialog.
class InvokeKAction extends AbstractAction {
	final MainWindow10 owner;

	InvokeKAction(MainWindow10 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// All the work is in MainWindow10.editSettings; this action only forwards the click.
		owner.editSettings();
	}
}
