package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles clearing the filter UI and related data.
 */
class ClearFilterListener implements ActionListener {

	/**
	 * Initializes the listener with the parent filter panel.
	 */
	ClearFilterListener(FilterPanel panel) {
		owner = panel;
	}
	final FilterPanel owner;

	/**
	 * Clears stored values and resets the filter UI.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		FilterPanel.getWindow(owner).events.clear();
		this.owner.values.clear();
		this.owner.comboBox.removeAll();
		this.owner.listBox.removeAll();
		FilterPanel.getWindow(owner).updateFilter();
	}
}
