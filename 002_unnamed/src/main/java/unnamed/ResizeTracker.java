package unnamed;

import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeTracker extends ComponentAdapter {
	private final Window window;

	ResizeTracker(Window window) {
		this.window = window;
	}

	// keeps the window centred over its owner when its size changes
	@Override
	public void componentResized(ComponentEvent e) {
		// A window without an owner is left where it is.
		if (window.getOwner() != null) {
			window.setLocationRelativeTo(window.getOwner());
		}
	}
}
