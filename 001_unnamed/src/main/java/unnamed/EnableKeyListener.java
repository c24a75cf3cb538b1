/*
 * After each key release, runs the owner's path load and enables the shared start button only when
 * that succeeds and the value is valid.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EnableKeyListener extends KeyAdapter {
	final ImageToolFrame owner;
	
	EnableKeyListener(ImageToolFrame owner) {
		this.owner = owner;
	}

	@Override
    public void keyReleased(KeyEvent e) {
        ImageToolFrame.startButton.setEnabled(this.owner.loadFromPath() && this.owner.valueValid);
    }
}
