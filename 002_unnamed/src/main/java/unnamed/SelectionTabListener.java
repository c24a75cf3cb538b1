package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// on a change of tab the window's selection toggle tells again what the selected tab shows (as 004 InfoTabListener)
class SelectionTabListener implements ChangeListener {
	private final MainWindow2 window;

	SelectionTabListener(MainWindow2 window) {
		this.window = window;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The toggle may not exist yet when the tab changes; then nothing is updated.
		if (window.toggleButton != null)
			window.toggleButton.setToolTipText(window.selectionLabel());
	}
}
