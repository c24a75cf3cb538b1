package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;

import app.filters.PatchManager;

// when the render settings panel is hidden with changed settings while patches wait, offers to apply them
class PanelComponentListener extends ComponentAdapter
{
	final RenderSettingsPanel owner;

	PanelComponentListener(RenderSettingsPanel owner)
	{
		this.owner = owner;
	}

	@Override
	public void componentHidden(ComponentEvent componentEvent)
	{
		PatchManager patchManager = PatchManager.getInstance();
		List pendingPatches = patchManager.getPendingPatches();
		// Settings are compared with equals, and the dialog appears only when they differ and
		// patches are pending.
		boolean isChanged = !owner.settings.equals(owner.savedSettings);
		if (isChanged && !CollectionUtils.isEmpty((Collection) pendingPatches)) {
			boolean isConfirm = JOptionPane.showConfirmDialog(owner, "Apply the pending changes?", "Render settings",
					JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
			if (isConfirm) {
				// Answering no leaves the pending patches in place.
				patchManager.applyPending();
			}
		}
	}
}
