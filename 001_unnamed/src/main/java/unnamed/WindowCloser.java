package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser extends WindowAdapter {
	final Window owner;

	WindowCloser(Window owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// A Task decides for itself whether to close; other windows are disposed at once.
		if (owner instanceof Task task)
			task.confirmClose();
		else
			owner.dispose();
	}
}
