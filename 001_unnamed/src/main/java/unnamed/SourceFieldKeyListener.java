package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// a path typed into the frame's source field is taken like a dropped or chosen one: the source is scanned again
class SourceFieldKeyListener extends KeyAdapter {
	final ConversionFrame owner;

	SourceFieldKeyListener(ConversionFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Runs on every key release, not only Enter, so each keystroke updates the state with 1.
		owner.updateState(1);
	}
}
