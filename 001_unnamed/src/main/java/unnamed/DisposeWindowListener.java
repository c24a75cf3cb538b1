package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeWindowListener extends WindowAdapter {
	final AppContext6 owner;

	DisposeWindowListener(AppContext6 owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosed(WindowEvent evt) {
		this.owner.onDialogClosed();
	}
}
