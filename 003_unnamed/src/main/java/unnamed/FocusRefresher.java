package unnamed;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

// repaints its owner whenever the owner, or the owner's window, gains or loses the focus
public class FocusRefresher implements WindowFocusListener, FocusListener {
	final Component owner;

	/**
	 * To catch both kinds of focus change, register it as a focus listener on the component and as
	 * a window focus listener on its window.
	 */
	public FocusRefresher(Component owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		owner.repaint();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		owner.repaint();
	}

	@Override
	public void focusGained(FocusEvent e) {
		owner.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		owner.repaint();
	}
}
