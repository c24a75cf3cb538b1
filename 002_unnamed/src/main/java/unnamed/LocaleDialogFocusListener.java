package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;

class LocaleDialogFocusListener extends WindowAdapter {
	final LocaleDialog owner;

	LocaleDialogFocusListener(LocaleDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// runs only if registered as a window focus listener; on every focus gain the default
		// button, when one is set, takes the keyboard focus
		JButton button = owner.getRootPane().getDefaultButton();
		if (button != null)
			button.requestFocusInWindow();
	}
}
