package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// Redraws the tab icons of the settings task when another tab is selected.
class TabChangeListener2 implements ChangeListener {
	final Task owner;

	TabChangeListener2(Task owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// Runs on each change of the selected tab.
		owner.updateTabIcons();
	}
}
