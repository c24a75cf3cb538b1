/*
 * After each key release, enables the action button only when the panel is ready and its check
 * state passes.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ToggleEnabledKeyListener extends KeyAdapter {
	final ToolPanel owner;

	ToggleEnabledKeyListener(ToolPanel owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.actionButton.setEnabled(owner.ready && owner.checkState());
	}
}
