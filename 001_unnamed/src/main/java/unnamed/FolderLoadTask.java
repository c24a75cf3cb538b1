package unnamed;

import java.io.File;
import java.util.List;

import javax.swing.SwingWorker;

// loads the media files of a folder into the library in the background (FileLibrary.collectFiles), then indexes them
class FolderLoadTask extends SwingWorker<List<CopyJob>, Void> {
	private final FileLibrary library;
	private final List<CopyJob> items;
	private final File folder;

	FolderLoadTask(FileLibrary library, List<CopyJob> items, File folder) {
		this.library = library;
		this.items = items;
		this.folder = folder;
	}

	@Override
	protected List<CopyJob> doInBackground() {
		return library.collectFiles(folder, items,
				(fraction, count) -> setProgress(Math.max(0, Math.min(100, Math.round(fraction * 100)))));
	}

	@Override
	protected void done() {
		library.rebuildIndex();
	}
}
