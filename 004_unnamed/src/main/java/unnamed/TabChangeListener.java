package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TabChangeListener implements ChangeListener {
	final SettingsDialog2 owner;

	TabChangeListener(SettingsDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Any tab change refreshes all tab icons; the event is not read.
		owner.updateTabIcons();
	}
}
