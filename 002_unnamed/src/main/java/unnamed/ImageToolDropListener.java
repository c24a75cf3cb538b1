package unnamed;

import java.io.File;

// takes the first file dropped on the tool frame as its path
class ImageToolDropListener implements FileDropHandler.Listener {
	final ImageToolFrame owner;

	ImageToolDropListener(ImageToolFrame owner) {
		this.owner = owner;
	}

	@Override
	public void filesDropped(File[] files) {
		// The whole array is passed on unfiltered.
		owner.onFilesDropped(files);
	}
}
