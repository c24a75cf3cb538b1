package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class OutputKeyListener extends KeyAdapter {
	final CopyFrame owner;

	OutputKeyListener(CopyFrame owner) {
		this.owner = owner;
	}

	/**
	 * The flag is set before validation so that validateOutput already sees the output as
	 * user-edited.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		owner.outputCustomized = true;
		owner.validateOutput();
	}
}
