package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class LocaleDialogComponentListener extends ComponentAdapter {
	final LocaleDialog owner;

	LocaleDialogComponentListener(LocaleDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// recentres the dialog over owner.owner every time it is shown, not only the first time
		owner.setLocationRelativeTo(owner.owner);
	}
}
