package unnamed;

import java.io.File;

// adds the files dropped on the batch window to its file list
class BatchDropListener implements FileDropTarget.Listener {
	final MainWindow8 owner;

	BatchDropListener(MainWindow8 owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		// The whole array is passed on; any filtering happens in addFiles.
		owner.addFiles(files);
	}
}
