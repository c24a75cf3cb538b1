/*
 * Refreshes a license dialog each time it is shown: it reloads the dialog, clicks the start button
 * when a license exists but is invalid, resizes the window and asks the application context to
 * update if one exists.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ShownHandler extends ComponentAdapter {
	final LicenseDialog2 frame;
	private static final String shownMessage = "".intern();

	ShownHandler(LicenseDialog2 window) {
		this.frame = window;
	}

	@Override
	public void componentHidden(ComponentEvent ignored) {
		// not used
	}

	@Override
	public void componentShown(ComponentEvent ignored) {
		Log.logger.info(shownMessage);
		frame.refresh();
		// A null license skips the automatic click.
		if ((frame.license != null) && !frame.license.isValid()) {
			frame.startButton.doClick();
		}
		frame.pack();
		if (AppContext3.getInstance() != null) {
			AppContext3.getInstance().update();
		}
	}
}
