/*
 * Runnable queued by PathFieldSyncListener that writes a normalized path into the owning dialog's
 * path field.
 */
package unnamed;

import java.nio.file.Path;

class PathTextUpdater implements Runnable {
	final PathFieldSyncListener outer;
	
	private final Path path;
	
	PathTextUpdater(final PathFieldSyncListener outer1, final Path path) {
		this.outer = outer1;
		this.path = path;
	}
	
	@Override
	public void run() {
		PathFieldSyncListener.getOwner(this.outer).pathField.setText(this.path.toString());
	}
}
