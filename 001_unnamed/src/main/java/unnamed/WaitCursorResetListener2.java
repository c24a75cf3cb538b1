/*
 * Restores the default cursor on the configured file chooser every time it is shown, replacing any
 * cursor set earlier.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class WaitCursorResetListener2 extends ComponentAdapter {
	final ConfiguredFileChooser owner;

	WaitCursorResetListener2(ConfiguredFileChooser owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.setCursor(Cursor.getDefaultCursor());
	}
}
