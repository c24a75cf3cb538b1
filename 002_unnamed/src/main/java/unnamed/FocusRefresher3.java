package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

public class FocusRefresher3 implements WindowFocusListener {
	final Window owner;
	private final Project manager;

	public FocusRefresher3(Window owner, Project focusManager) {
		this.owner = owner;
		this.manager = focusManager;
	}

	public void windowLostFocus(WindowEvent e) {
		// The window stays registered only while it holds focus. manager and its focus manager
		// must not be null.
		manager.getFocusManager().unregister(owner);
	}

	public void windowGainedFocus(WindowEvent e) {
		manager.getFocusManager().register(owner);
	}
}
