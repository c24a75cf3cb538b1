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
	ClearFilterListener(FilterPanel3 panel) {
		owner = panel;
	}
	final FilterPanel3 owner;

	/**
	 * Clears stored values and resets the filter UI.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		FilterPanel3.getWindow(owner).events.clear();
		this.owner.values.clear();
		this.owner.comboBox.removeAll();
		this.owner.listBox.removeAll();
		FilterPanel3.getWindow(owner).updateFilter();
	}
}
