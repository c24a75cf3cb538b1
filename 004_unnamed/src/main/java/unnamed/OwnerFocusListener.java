/*
 * Refreshes the owner frame's tree panel view whenever the owning window regains focus, skipping
 * it while that panel is still null.
 */
package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

class OwnerFocusListener implements WindowFocusListener {
	final MainFrame owner;
	
	OwnerFocusListener(MainFrame owner) {
		this.owner = owner;
	}
	
	@Override
	public void windowGainedFocus(WindowEvent evt) {
		if (owner.treePanel != null)
			owner.treePanel.refreshView();
	}
	
	@Override
	public void windowLostFocus(WindowEvent evt) {
		
	}
	
}
