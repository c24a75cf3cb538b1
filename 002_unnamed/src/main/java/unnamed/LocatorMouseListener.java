package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// the locator icon of a view: a click switches the high-resolution image on or off (the icon shows which), GUESS
class LocatorMouseListener extends MouseAdapter {

	private final PovWindow window;

	/**
	 * owner and context are taken but not kept; only window is used
	 */
	LocatorMouseListener(PovWindow owner, PovWindow window, AppContext2 context) {
		this.window = window;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// runs on any click, of any button or click count
		window.setRenderMode(RenderMode.UHD, true, !window.isFrozen());
		window.updateIcon(false);
		window.requestRepaint();
	}
}
