/*
 * Forwards window focus changes to one of two targets, chosen by which constructor was used: an
 * options dialog's session, or a main window's project.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {
	final OptionsDialog3 owner;
	final MainWindow10 window;
	
	WindowFocusHandler(final OptionsDialog3 owner) {
		this.owner = owner;
		this.window = null;
	}
	
	// the main window's application keeps the field that has the focus while the window has it
	WindowFocusHandler(final MainWindow10 window) {
		this.owner = null;
		this.window = window;
	}
	
	@Override
    public void windowLostFocus(final WindowEvent windowEvent) {
		// A non-null owner takes priority; otherwise the window is used, and a window without a
		// project gets no notification.
		if (this.owner != null) {
			this.owner.session.onFocusLost(this.owner);
		} else if (this.window.getProject() != null) {
			this.window.getProject().fieldFocusLost();
		}
	}
	
	@Override
    public void windowGainedFocus(final WindowEvent windowEvent) {
		if (this.owner != null) {
			this.owner.session.onFocusGained(this.owner);
		} else if (this.window.getProject() != null) {
			this.window.getProject().fieldFocusGained();
		}
	}
}
