package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// an output folder typed and confirmed with enter is taken as if its mode had been chosen again
class OutputFieldKeyListener extends KeyAdapter {
	final ConversionFrame owner;

	OutputFieldKeyListener(ConversionFrame owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (e.getKeyCode() == KeyEvent.VK_ENTER) {
			// Only enter triggers it, so the typed text is taken once confirmed, not on every key.
			owner.updateState(0);
		}
	}
}
