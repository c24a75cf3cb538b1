package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * One class serves two frames, and each constructor picks what runs when the selection settles.
 */
class TableSelectionListener implements ListSelectionListener {
	private final Runnable onSelection;

	TableSelectionListener(FileListFrame owner) {
		this.onSelection = () -> owner.logSelection(owner.fileTable.getTable());
	}

	TableSelectionListener(ScanImportFrame owner) {
		this.onSelection = () -> owner.updateRemoveButton(owner.scanModel.getTable());
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips the in-between events of a drag, so the action runs once per settled selection.
		if (e.getValueIsAdjusting())
			return;
		onSelection.run();
	}
}
