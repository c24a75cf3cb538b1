package unnamed;

import java.io.File;

// puts the first file dropped on the frame's path panel into its path field
class PathDropListener implements FileDropTarget.Listener {
	final ExportFrame owner;

	PathDropListener(ExportFrame owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		// Passes the frame's own path field for the frame to fill.
		owner.setPathFromFiles(files, owner.pathField);
	}
}
