package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Only the closing request is handled; other window events go to WindowAdapter's empty methods.
 */
class ViewerWindowListener extends WindowAdapter {
	final ViewerDialog dialog;

	ViewerWindowListener(ViewerDialog dialog) {
		this.dialog = dialog;
	}

	// closing the window asks about unsaved changes before the viewer is released
	@Override
	public void windowClosing(WindowEvent event) {
		dialog.close();
	}
}
