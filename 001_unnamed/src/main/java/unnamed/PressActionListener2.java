/*
 * Reports an option change to the main window on every key press, before the key is released.
 */
package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class PressActionListener2 extends KeyAdapter {
	final MainWindow8 owner;

	PressActionListener2(MainWindow8 owner) {
		this.owner = owner;
	}

	@Override
	public void keyPressed(KeyEvent e) {
		owner.onOptionChanged();
	}
}
