/*
 * Registers the option dialog with the shared app settings instance every time the dialog is
 * shown.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ProgressShownListener extends ComponentAdapter {
	final OptionDialog owner;

	ProgressShownListener(OptionDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		AppSettings2.instance().register(owner);
	}
}
