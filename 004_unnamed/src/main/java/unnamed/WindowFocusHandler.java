package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class WindowFocusHandler implements WindowFocusListener {
	final OptionsDialog3 owner;
	
	WindowFocusHandler(final OptionsDialog3 owner) {
		this.owner = owner;
	}
	
	@Override
    public void windowLostFocus(final WindowEvent windowEvent) {
		this.owner.session.onFocusLost(this.owner);
	}
	
	@Override
    public void windowGainedFocus(final WindowEvent windowEvent) {
		this.owner.session.onFocusGained(this.owner);
	}
}
