package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

// ChooserWindow's import job, run as its twins ScanWindow3 (ExportProgressTask) and 002 SetupWindow (FolderProcessor)
// run theirs: asks for a folder, checks the files the window's filter lets through and converts those it can on the
// window's executor while the bar follows them
class FolderImportTask implements Runnable {
	final ChooserWindow window;
	private final JFrame frame;

	FolderImportTask(ChooserWindow window, JFrame frame) {
		this.window = window;
		this.frame = frame;
	}

	@Override
	public void run() {
		window.progressBar.setValue(0);
		File root = window.chooseFile();
		// A cancelled choice or a plain file ends the task with the bar at 0.
		if (root == null || !root.isDirectory())
			return;
		window.progressBar.setValue(1);
		List<ConvertibleFile> files = new ArrayList<>();
		collectFiles(root, files);
		window.progressBar.setValue(5);
		files.forEach(ConvertibleFile::check);
		// Only files that checked as convertible are kept for import.
		files.removeIf(file -> !file.convertible);
		if (files.isEmpty()) {
			JOptionPane.showMessageDialog(frame, "No files to import in " + root);
			window.progressBar.setValue(0);
			return;
		}
		// Declining leaves the bar where collecting left it, at 5.
		if (JOptionPane.showConfirmDialog(frame, "Import " + files.size() + " files?", frame.getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		List<Future<?>> running = new ArrayList<>();
		for (ConvertibleFile file : files)
			running.add(ChooserWindow.executor.submit(file::convert));
		int total = files.size();
		do {
			// Polls every 500 ms on the calling thread until every conversion has finished.
			running.removeIf(Future::isDone);
			int done = total - running.size();
			window.statusLabel.setText(done + " / " + total);
			// Bar runs 0..1000 with collecting as the first 10%; total is never 0 here, so e.g. 0
			// of 12 done gives 100 and 12 of 12 gives 1000.
			window.progressBar.setValue((int) (1000.0F * (0.1F + 0.9F * done / total)));
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				// An interrupt is only logged; the loop keeps polling.
				Log.logger.debug(Log.describe(e));
			}
		} while (!running.isEmpty());
		window.progressBar.setValue(1000);
	}

	private void collectFiles(File dir, List<ConvertibleFile> files) {
		// The filter also applies to folders, so a folder it rejects is not searched; a null
		// listing skips that folder.
		File[] entries = dir.listFiles(ChooserWindow.fileFilter);
		if (entries != null)
			for (File entry : entries)
				if (entry.isDirectory())
					collectFiles(entry, files);
				else
					files.add(new ConvertibleFile(entry));
	}
}
