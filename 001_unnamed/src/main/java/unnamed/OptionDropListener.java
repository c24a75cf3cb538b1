package unnamed;

import java.io.File;

// a file dropped on the frame's options panel becomes its path, as one dropped on the path panel
class OptionDropListener implements FileDropTarget.Listener {
	final ExportFrame owner;

	OptionDropListener(ExportFrame owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		// All dropped files are handed on; which one becomes the path is up to setPathFromFiles.
		owner.setPathFromFiles(files, owner.pathField);
	}
}
