package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the main frame's tab listener: the info button's text depends on the selected tab, so it is built again on a change
// (004 TabChangeListener is SettingsDialog2's)
class InfoTabListener implements ChangeListener
{
	private final MainFrame frame;

	InfoTabListener(final MainFrame frame)
	{
		this.frame = frame;
	}

	@Override
	public void stateChanged(ChangeEvent e)
	{
		// A tab change can come while no toggle button exists; then there is nothing to update.
		if (frame.toggleButton != null)
			frame.toggleButton.setToolTipText(frame.buildInfoText());
	}
}
