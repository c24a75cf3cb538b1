package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

// the focus listener a settings frame installs; like BaseDialogFrame's, it takes no action on focus changes
class SettingsFocusHandler implements WindowFocusListener {
	/**
	 * Kept for the frame that installed this listener; neither focus callback reads it, so focus
	 * changes do nothing.
	 */
	final SettingsFrame owner;

	SettingsFocusHandler(SettingsFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
