/*
 * Registers the SettingsFrame2 owner with the supplied project's focus manager whenever the
 * watched window gains focus, and unregisters it again when focus is lost.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class OlFocusListener implements WindowFocusListener {
	final SettingsFrame2 owner;
	private final Project manager;
	
	OlFocusListener(SettingsFrame2 imaSettings, Project focusManager) {
		this.owner = imaSettings;
		this.manager = focusManager;
	}
	
	public void windowLostFocus(WindowEvent e) {
		manager.getFocusManager().unregister(owner);
	}

	public void windowGainedFocus(WindowEvent e) {
		manager.getFocusManager().register(owner);
	}
}
