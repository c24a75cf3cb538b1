/*
 * When the dialog is shown and its info panel exists and is visible, resets the dialog's state and
 * reruns its path-change handling.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelShownListener extends ComponentAdapter {
	final SceneViewDialog owner;

	PanelShownListener(SceneViewDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		if(owner.infoPanel != null) {
			if(owner.infoPanel.isVisible()) {
				// The updating flag stays true across both calls and is cleared only after they
				// return.
				owner.updating = true;
				owner.resetState();
				owner.onPathChanged();
				owner.updating = false;
			}
		}
	}

	@Override
	public void componentHidden(ComponentEvent e) {
	}
}
