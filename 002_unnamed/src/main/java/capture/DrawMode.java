package capture;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import unnamed.AppContext3;

class DrawMode extends WindowAdapter {
	final ImportExportDialog owner;

	DrawMode(ImportExportDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		// Closing the dialog removes its owner from AppContext3.
		AppContext3.getInstance().unregister(this.owner);
	}
}
