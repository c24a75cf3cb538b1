package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// a changed filter text has to be applied again (as FilterKeyListener2 does for ImageToolFrame)
class FilterKeyListener extends KeyAdapter {
	private final Runnable filterChanged;

	FilterKeyListener(FileCatalogWindow owner) {
		// The owner's callback is bound once here; every key release runs it, whatever the key.
		this.filterChanged = owner::onFilterChanged;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		filterChanged.run();
	}
}
