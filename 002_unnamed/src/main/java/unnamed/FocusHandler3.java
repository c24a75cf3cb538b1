package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.JFrame;

class FocusHandler3 implements WindowFocusListener {

	private final JFrame owner;

	FocusHandler3(JFrame owner) {
		this.owner = owner;
	}

	// brings the frame to the front (as WindowFrameFocusListener does for WindowFrame); a frame kept on top by its own
	// setting (MoveItemFrame) is at the front already and keeps that setting
	@Override
	public void windowGainedFocus(WindowEvent event) {
		if (!owner.isAlwaysOnTop())
			AlwaysOnTopFrame.keepOnTop(owner);
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		// Repainting on focus loss lets any focus-dependent look of the frame be redrawn.
		owner.repaint();
	}
}
