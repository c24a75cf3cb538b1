package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowHandler extends WindowAdapter {
	final MediaViewerDialog owner;

	WindowHandler(MediaViewerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Runs when closing is asked for, so playback stops even if the window stays.
		owner.stopPlayback();
	}
}
