package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Counts the selected result rows once a selection change is complete.
class ResultSelectionListener implements ListSelectionListener {
	final FileCatalogWindow owner;

	ResultSelectionListener(FileCatalogWindow owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Intermediate events during a drag are skipped, so rows are counted once when the change
		// settles.
		if (e.getValueIsAdjusting())
			return;
		owner.countSelectedRows(owner.resultModel.getTable());
	}
}
