/*
 * Updates the batch converter's convert button after every key release, whichever key was
 * released.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class ToolReleaseListener extends KeyAdapter {
	final BatchConverter owner;

	ToolReleaseListener(BatchConverter owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.updateConvertButton();
	}
}
