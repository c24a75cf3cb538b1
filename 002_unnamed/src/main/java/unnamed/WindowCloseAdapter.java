package unnamed;

import java.awt.Window;

/**
 * Disposes the owner on close; with a null owner, the event's window.
 */
public class WindowCloseAdapter extends WindowCloseHandler {

	public WindowCloseAdapter(Window owner) {
		super(owner);
	}

	public WindowCloseAdapter(Window owner, ActivationState initialState) {
		super(owner);
	}
}
