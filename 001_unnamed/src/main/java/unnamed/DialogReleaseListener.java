/*
 * Recomputes the project dialog's state after every key release, whatever key was released.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class DialogReleaseListener extends KeyAdapter {
	final ProjectDialog owner;

	DialogReleaseListener(ProjectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.refreshState();
	}
}
