package unnamed;

import java.io.File;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

// the single-folder run ImageBatchFrame starts: every file of the chosen folder (or the chosen file itself) becomes an
// item, and the list is handed to the frame as its items. GUESS: the scale mode chosen beside it does not filter the
// files (it names no file type); it is kept for the run.
class SingleRunTask implements Runnable {
	private final ImageBatchFrame frame;
	private final File source;
	private final ArrayList<FileEntry> items;
	private final ScaleMode mode;

	SingleRunTask(ImageBatchFrame frame, File source, ArrayList<FileEntry> items, ScaleMode mode) {
		this.frame = frame;
		this.source = source;
		this.items = items;
		this.mode = mode;
	}

	@Override
	public void run() {
		// The folder handed to loadItems is the source itself, or the chosen file's parent.
		File folder = source.isDirectory() ? source : source.getParentFile();
		// listFiles returns null when the folder cannot be read; then no item is added.
		File[] files = source.isDirectory() ? source.listFiles(File::isFile) : new File[] { source };
		if (files != null) {
			for (File file : files) {
				// This keeps a chosen source that is missing from becoming an item.
				if (file.isFile()) {
					items.add(new FileEntry(file.getPath()));
				}
			}
		}
		// This runs off the event thread, so the frame is updated on it. Busy clears only after
		// loadItems. Items already in the list are kept.
		SwingUtilities.invokeLater(() -> {
			frame.loadItems(items, folder);
			frame.busy = false;
		});
	}
}
