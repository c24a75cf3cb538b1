/*
 * Calls the owner's onDialogClosed after the watched dialog window has closed.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DisposeWindowListener extends WindowAdapter {
	final FrameModel owner;

	DisposeWindowListener(FrameModel owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosed(WindowEvent evt) {
		this.owner.onDialogClosed();
	}
}
