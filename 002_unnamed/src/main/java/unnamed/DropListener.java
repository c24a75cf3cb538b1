package unnamed;

import java.io.File;

// adds the files dropped on the frame to its scan list
class DropListener implements FileDropHandler.Listener {
	final ScanImportFrame owner;

	DropListener(ScanImportFrame owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		owner.addFiles(files);
	}
}
