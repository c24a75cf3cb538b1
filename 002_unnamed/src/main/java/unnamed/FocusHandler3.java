package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class FocusHandler3 implements WindowFocusListener {

	private final Window owner;

	FocusHandler3(Window owner) {
		this.owner = owner;
	}

	@Override
	public void windowGainedFocus(WindowEvent event) {
		owner.repaint();
	}

	@Override
	public void windowLostFocus(WindowEvent event) {
		owner.repaint();
	}
}
