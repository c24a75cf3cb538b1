package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Exports the window's project; the folder it is handed is that project's root folder, which exportProject reads itself.
class ExportAction extends AbstractAction {
	final MainWindow10 owner;

	ExportAction(MainWindow10 owner, String name, Folder folder) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.exportProject();
	}
}
