/*
 * Keeps the MainWindow3 owner registered with the supplied project's focus manager only while the
 * watched window holds focus, unregistering it as soon as focus is lost.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class OoFocusListener implements WindowFocusListener {
	final MainWindow3 owner;

	private final Project manager;
	
	OoFocusListener(MainWindow3 mainWindow3, Project focusManager) {
		this.owner = mainWindow3;
		this.manager = focusManager;
	}
	
	public void windowLostFocus(WindowEvent e) {
		manager.getFocusManager().unregister(owner);
	}

	public void windowGainedFocus(WindowEvent e) {
		manager.getFocusManager().register(owner);
	}
}
