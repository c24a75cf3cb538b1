/*
 * Registers the recent list with the shared app settings instance each time the list is shown.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class RecentListShownListener extends ComponentAdapter {
	final RecentList owner;

	RecentListShownListener(RecentList owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		AppSettings2.instance().register(owner);
	}
}
