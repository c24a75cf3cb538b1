package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Updates the remove button of the file table once a selection change is complete.
class FileTableSelectionListener implements ListSelectionListener {
	final MainWindow8 owner;

	FileTableSelectionListener(MainWindow8 owner) {
		this.owner = owner;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips the events of a selection still being changed, so the tooltip is updated once per
		// change.
		if (e.getValueIsAdjusting())
			return;
		owner.updateRemoveTooltip(owner.fileTable.getTable());
	}
}
