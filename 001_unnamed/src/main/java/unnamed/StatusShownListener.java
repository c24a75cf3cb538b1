/*
 * Registers the status view with the app settings when it is shown, skipping registration while no
 * settings instance exists.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class StatusShownListener extends ComponentAdapter {
	final StatusView owner;

	StatusShownListener(StatusView owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		if(AppSettings2.instance() != null) {
			AppSettings2.instance().register(owner);
		}
	}
}
