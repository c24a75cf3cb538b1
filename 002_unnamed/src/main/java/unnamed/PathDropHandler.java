package unnamed;

import java.io.File;

// takes the first file dropped on the path panel as the window's path
class PathDropHandler implements FileDropHandler.Listener {
	final MainWindow12 owner;

	PathDropHandler(MainWindow12 owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		// All dropped files are passed on, along with the field that shows the path.
		owner.applyDroppedFile(files, owner.pathField);
	}
}
