package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// ExportFrame's path field: each released key loads the archive the path names, as the browse button does (as
// FileCatalogWindow's path field checks its path on each released key)
class PathKeyHandler extends KeyAdapter {
	private final Runnable loadPath;

	PathKeyHandler(Runnable loadPath) {
		this.loadPath = loadPath;
	}

	@Override
	public void keyReleased(KeyEvent event) {
		// Fires on every released key, arrows and modifiers included, not only when the text
		// changes.
		loadPath.run();
	}
}
