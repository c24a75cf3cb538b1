package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Only the show event is handled; hiding the viewer triggers no reload.
 */
class ViewerComponentListener extends ComponentAdapter {
	final ViewerDialog dialog;

	ViewerComponentListener(ViewerDialog dialog) {
		this.dialog = dialog;
	}

	// each time the viewer is shown its path field is filled from the working path
	@Override
	public void componentShown(ComponentEvent event) {
		dialog.reloadPath();
	}
}
