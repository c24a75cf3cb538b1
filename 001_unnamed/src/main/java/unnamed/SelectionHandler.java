package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Shows the detail panel of the element selected in the list.
class SelectionHandler implements ListSelectionListener {
	final ListDialog2 owner;

	SelectionHandler(ListDialog2 owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Waits for the last event of a selection change so the detail reloads once.
		if (!e.getValueIsAdjusting())
			owner.reloadDetail();
	}
}
