/*
 * Registers the CampaignPanel owner with the given project's focus manager when the watched window
 * gains focus, and unregisters it from that manager whenever the window loses focus.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class OnFocusListener implements WindowFocusListener {
	final CampaignPanel owner;
	private final Project manager;

	OnFocusListener(CampaignPanel campaignPanel, Project focusManager) {
		this.owner = campaignPanel;
		this.manager = focusManager;
	}
	
	public void windowLostFocus(WindowEvent e) {
		manager.getFocusManager().unregister(owner);
	}

	public void windowGainedFocus(WindowEvent e) {
		manager.getFocusManager().register(owner);
	}
}
