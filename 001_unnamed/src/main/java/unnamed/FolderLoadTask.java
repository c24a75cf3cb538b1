package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingWorker;

// loads the media files of a folder into the library in the background (FileLibrary.collectFiles), then indexes them and
// hands the frame the library's files and the folder's point files, whose bounds it then scans
class FolderLoadTask extends SwingWorker<List<CopyJob>, Void> {
	private final FileLibrary library;
	private final List<CopyJob> items;
	private final File folder;
	private List<File> pointFiles;

	FolderLoadTask(FileLibrary library, List<CopyJob> items, File folder) {
		this.library = library;
		this.items = items;
		this.folder = folder;
	}

	@Override
	protected List<CopyJob> doInBackground() {
		List<Path> paths = FileLibrary.collectPaths(folder);
		// A null path list becomes an empty one so done() can test and scan it.
		pointFiles = paths == null ? List.of() : paths.stream().map(Path::toFile).toList();
		return library.collectFiles(folder, items,
				(fraction, count) -> setProgress(Math.max(0, Math.min(100, Math.round(fraction * 100)))));
	}

	@Override
	protected void done() {
		// done runs on the event thread after the background work, so the frame fields are set
		// there.
		library.rebuildIndex();
		MainFrame3 frame = FileLibrary.getFrame(library);
		frame.hasSingleFiles = !items.isEmpty();
		frame.fileList = pointFiles;
		frame.hasFileList = !pointFiles.isEmpty();
		frame.scanFiles(pointFiles);
	}
}
