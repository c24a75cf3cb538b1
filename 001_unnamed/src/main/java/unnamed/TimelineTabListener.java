package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the timeline frame's tab listener: the info button's text depends on the selected tab, so it is built again on a
// change (as the 004 twin InfoTabListener does; TabChangeListener is SettingsDialog2's)
class TimelineTabListener implements ChangeListener {
	private final MainFrame7 frame;

	TimelineTabListener(MainFrame7 frame) {
		this.frame = frame;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The null check lets tab changes fire before the button exists.
		if (frame.toggleButton != null)
			frame.toggleButton.setToolTipText(frame.describeActiveTab());
	}
}
