package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LocaleDialogWindowListener extends WindowAdapter {
	final LocaleDialog owner;

	LocaleDialogWindowListener(LocaleDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		// once, when the dialog first opens
		owner.selectLocale();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// closing from the window frame counts as cancel
		owner.cancel();
	}
}
