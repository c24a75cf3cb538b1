package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Opens the program's log file with the desktop's viewer.
class OpenLogAction extends AbstractAction {
	final MainWindow10 owner;

	OpenLogAction(MainWindow10 owner, String name) {
		super(name);
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Opens the fixed DefaultPaths.LOG_FILE, whichever window the action belongs to.
		DesktopUtils.open(DefaultPaths.LOG_FILE);
	}
}
