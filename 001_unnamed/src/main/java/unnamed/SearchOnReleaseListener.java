/*
 * Validates the file catalog window's path after every key release, whichever key was released.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchOnReleaseListener extends KeyAdapter {
	final FileCatalogWindow owner;

	SearchOnReleaseListener(FileCatalogWindow owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.validatePath();
	}
}
