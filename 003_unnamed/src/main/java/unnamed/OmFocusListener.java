/*
 * Ties the WaypointDialog owner to the given project's focus manager: it is registered each time
 * the watched window gains focus and unregistered each time focus leaves.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class OmFocusListener implements WindowFocusListener {
	final WaypointDialog owner;
	private final Project manager;
	
	OmFocusListener(WaypointDialog waypointDialog, Project focusManager) {
		this.owner = waypointDialog;
		this.manager = focusManager;
	}
	
	public void windowLostFocus(WindowEvent e) {
		manager.getFocusManager().unregister(owner);
	}

	public void windowGainedFocus(WindowEvent e) {
		manager.getFocusManager().register(owner);
	}

}
