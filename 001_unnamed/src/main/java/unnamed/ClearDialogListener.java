/*
 * Once the dialog has closed, clears the owner's openDialog reference so no closed dialog stays
 * recorded.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ClearDialogListener extends WindowAdapter {
	final FrameModel owner;

	ClearDialogListener(FrameModel owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		this.owner.openDialog = null;
	}
}
