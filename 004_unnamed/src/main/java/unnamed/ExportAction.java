package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Exports the window's project; the folder it is handed is that project's root folder, which exportProject reads itself.
class ExportAction extends AbstractAction {
	final MainWindow10 owner;
	private final Runnable export;

	ExportAction(MainWindow10 owner, String name, Folder folder) {
		super(name);
		this.owner = owner;
		this.export = owner::exportProject;
	}

	// the same button on a 002 main window: its own exportProject
	ExportAction(MainWindow2 owner, String name, MainWindow2 parent) {
		super(name);
		// Only the first constructor keeps an owner. Code that reads owner must allow for null
		// here and below.
		this.owner = null;
		this.export = owner::exportProject;
	}

	// and on a 001 main frame: its own exportProject
	ExportAction(MainFrame7 owner, String name, MainFrame7 frame) {
		super(name);
		this.owner = null;
		this.export = owner::exportProject;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		export.run();
	}
}
