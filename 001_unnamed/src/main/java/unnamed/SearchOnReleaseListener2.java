/*
 * Calls the catalog window's path validation on each key release, ignoring the key code.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchOnReleaseListener2 extends KeyAdapter {
	final FileCatalogWindow owner;

	SearchOnReleaseListener2(FileCatalogWindow owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.validatePath();
	}
}
