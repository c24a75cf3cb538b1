package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

// registers the window with the project's focus manager while it has the focus
class SettingsFocusListener implements WindowFocusListener {
	final Window owner;
	private final Project manager;

	SettingsFocusListener(Window window, Project focusManager) {
		this.owner = window;
		this.manager = focusManager;
	}

	/**
	 * The focus manager is read from the project on each event, and the window is held there only
	 * while it has the focus.
	 */
	public void windowLostFocus(WindowEvent e) {
		manager.getFocusManager().unregister(owner);
	}

	public void windowGainedFocus(WindowEvent e) {
		manager.getFocusManager().register(owner);
	}
}
