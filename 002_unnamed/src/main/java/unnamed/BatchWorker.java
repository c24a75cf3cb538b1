package unnamed;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

// the scan windows' batch job: it walks the rows of the file list, fills in the position of each scanned row (whose
// duplicates the window marks when it is done), refreshes it and reports its progress, and runs the completion callback
// when done (the options are handed in, not used)
public class BatchWorker extends SwingWorker<Void, Void> {
	private final FileListPanel files;
	private Runnable onDone;

	public BatchWorker(Object options, FileListPanel files, StatusProgressPanel progress) {
		this.files = files;
	}

	public void setOnDone(Runnable onDone) {
		this.onDone = onDone;
	}

	public void setCompletionCallback(Runnable callback) {
		setOnDone(callback);
	}

	@Override
	protected Void doInBackground() {
		// With no rows the loop never runs, so the progress division never sees zero.
		int count = files.getRowCount2();
		for (int i = 0; i < count && !isCancelled(); i++) {
			DataSource4 row = files.getRow(i);
			if (row instanceof LabeledFile scan)
				scan.setPosition(scan.readPosition());
			// The row refresh runs on the event thread.
			SwingUtilities.invokeLater(() -> files.refreshRow(row));
			// Keeps progress within 0 to 100; row 1 of 4 gives 25.
			setProgress(100 * (i + 1) / count);
		}
		return null;
	}

	@Override
	protected void done() {
		// Also runs after a cancel.
		if (onDone != null)
			onDone.run();
	}
}
