package unnamed;

import java.awt.Window;

/**
 * Disposes the given owner window when its close is requested.
 */
public class WindowCloseListener2 extends WindowCloseHandler {

	public WindowCloseListener2(Window owner) {
		super(owner);
	}
}
