package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowCloseHandler extends WindowAdapter {

	private final Object owner;

	public WindowCloseHandler(Object owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// A null or non-window owner falls back to the window being closed.
		Window window = owner instanceof Window w ? w : e.getWindow();
		window.dispose();
	}
}
