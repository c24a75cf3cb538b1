package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// a changed filter text has to be applied again: the owner's apply button is enabled (as FilterKeyListener2 does for
// ImageToolFrame)
class FilterKeyListener extends KeyAdapter {
	private final Runnable filterChanged;

	FilterKeyListener(FileCatalogWindow owner) {
		this.filterChanged = owner::onFilterChanged;
	}

	FilterKeyListener(ImageBatchFrame frame) {
		this.filterChanged = () -> frame.applyFilterButton.setEnabled(true);
	}

	@Override
	public void keyReleased(KeyEvent event) {
		filterChanged.run();
	}
}
