/*
 * Puts the dialog file chooser's cursor back to the default each time it is shown, replacing
 * whatever cursor was set before.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class WaitCursorResetListener extends ComponentAdapter {
	final DialogFileChooser owner;

	WaitCursorResetListener(DialogFileChooser owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		owner.setCursor(Cursor.getDefaultCursor());
	}
}
