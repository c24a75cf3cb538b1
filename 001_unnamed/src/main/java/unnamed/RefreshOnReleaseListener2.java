/*
 * Calls the tool panel's refresh on each key release; the key code is ignored.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RefreshOnReleaseListener2 extends KeyAdapter {
	final ToolPanel owner;

	RefreshOnReleaseListener2(ToolPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.refresh();
	}
}
