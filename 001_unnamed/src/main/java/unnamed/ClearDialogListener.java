package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClearDialogListener extends WindowAdapter {
	final AppContext6 owner;

	ClearDialogListener(AppContext6 owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		this.owner.openDialog = null;
	}
}
