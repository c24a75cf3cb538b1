package unnamed;

import java.awt.Color;
import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

// collects the media files of a folder for a FileTracker in the background, then has it count them
class DirectoryLoader extends SwingWorker<List<CopyJob>, Integer> {
	final FileTracker owner;
	private final List<CopyJob> items;
	private final File directory;

	DirectoryLoader(FileTracker owner, List<CopyJob> items, File directory) {
		this.owner = owner;
		this.items = items;
		this.directory = directory;
	}

	@Override
	protected List<CopyJob> doInBackground() throws Exception {
		// The fraction is published as a whole percent, so 0.374 becomes 37.
		return owner.collectFiles(directory, items, (fraction, found) -> publish(Math.round(fraction * 100)));
	}

	@Override
	protected void process(List<Integer> chunks) {
		// Several published values may arrive together, and only the latest percent is shown.
		if (owner.handler == null || chunks.isEmpty())
			return;
		JProgressBar bar = owner.handler.getProgressBar();
		if (bar != null) {
			bar.setVisible(true);
			bar.setValue(chunks.get(chunks.size() - 1));
		}
	}

	@Override
	protected void done() {
		if (owner.handler != null && owner.handler.getProgressBar() != null)
			owner.handler.getProgressBar().setVisible(false);
		// get() rethrows a failure of the background walk. The failure is only logged, and the
		// stats and label are still updated.
		try {
			get();
		} catch (InterruptedException | ExecutionException e) {
			Log.logger.error(Log.describe(e));
		}
		owner.computeStats();
		// The label shows how many items the list given to collectFiles holds.
		owner.statusLabel.setText(String.valueOf(items.size()));
		// The count is red when nothing was found and green otherwise.
		owner.statusLabel.setForeground(items.isEmpty() ? Color.RED : new Color(0, 120, 0));
	}
}
