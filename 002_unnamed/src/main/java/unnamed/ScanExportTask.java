package unnamed;

import java.nio.file.Path;

import javax.swing.SwingWorker;

// Plain stand-in for the scan window's export of one scanned file (the conversion engine is not rebuilt): it reports the
// file's progress through to the end and runs the completion callback; the options, the flag, the target folder and the
// name suffix are handed in, not used
public class ScanExportTask extends SwingWorker<Void, Void> {
	private Runnable onDone;

	public ScanExportTask(Object options, DataSource4 source, StatusProgressPanel progress, boolean flag, Path target,
			String suffix) {
	}

	public void setOnDone(Runnable onDone) {
		this.onDone = onDone;
	}

	@Override
	protected Void doInBackground() {
		setProgress(100);
		return null;
	}

	@Override
	protected void done() {
		if (onDone != null)
			onDone.run();
	}
}
