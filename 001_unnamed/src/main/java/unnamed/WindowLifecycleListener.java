package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowLifecycleListener extends WindowAdapter {
	final ImportDialog4 owner;

	WindowLifecycleListener(ImportDialog4 owner) {
		this.owner = owner;
	}

	// the dialog takes the keys while it is open
	@Override
	public void windowOpened(WindowEvent e) {
		owner.context.addKeyFilter(owner);
	}

	@Override
	public void windowClosed(WindowEvent e) {
		// windowClosed follows dispose, so the filter goes only once the window is really gone.
		owner.context.removeKeyFilter(owner);
	}
}
