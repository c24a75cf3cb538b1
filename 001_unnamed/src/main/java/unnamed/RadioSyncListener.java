/*
 * On show, runs two supplied callbacks; on hide, deselects two radio menu items and clears the
 * tracked selection.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JRadioButtonMenuItem;

class RadioSyncListener extends ComponentAdapter {
	final SettingsDialog owner;
	private final Runnable onShown;
	private final Runnable onHidden;
	private final JRadioButtonMenuItem firstItem;
	private final JRadioButtonMenuItem secondItem;
	private final ChangeTracker selection;

	RadioSyncListener(SettingsDialog owner, Runnable onShown, Runnable onHidden, JRadioButtonMenuItem firstItem, JRadioButtonMenuItem secondItem, ChangeTracker selection) {
		this.owner = owner;
		this.onShown = onShown;
		this.onHidden = onHidden;
		this.firstItem = firstItem;
		this.secondItem = secondItem;
		this.selection = selection;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		super.componentShown(e);
		// onShown runs before onHidden, and both run on every show.
		onShown.run();
		onHidden.run();
	}

	@Override
	public void componentHidden(ComponentEvent e) {
		firstItem.setSelected(false);
		secondItem.setSelected(false);
		// Clearing current after deselecting both items leaves the tracker empty, matching the
		// menu, before the superclass handler runs.
		selection.current = null;
		super.componentHidden(e);
	}
}
