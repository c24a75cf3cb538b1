package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.SwingUtilities;

// the scan ScanWindow2 starts over the copy jobs found in the chosen folder: each job is checked in turn (a job whose
// path leads to no file has failed and is logged), the window's progress bar follows, and the status shows how many
// of the jobs were found. GUESS: what the original did with each found file is not shown; the check is the plainest step.
// Started by ConversionFrame over a folder instead, it walks the folder for the files a copy job takes and hands the jobs
// to the frame.
class ScanTask implements Runnable {
	private final ScanWindow2 window;
	private final List<CopyJob> jobs;
	private final ConversionFrame frame;
	private final File folder;
	// the format chosen in the frame (GUESS: kept only; no per-format filter is shown)
	private final SourceFormat format;

	ScanTask(ScanWindow2 window, List<CopyJob> jobs) {
		this(window, jobs, null, null, null);
	}

	ScanTask(ConversionFrame frame, File folder, ArrayList<CopyJob> found, SourceFormat format) {
		this(null, found, frame, folder, format);
	}

	private ScanTask(ScanWindow2 window, List<CopyJob> jobs, ConversionFrame frame, File folder, SourceFormat format) {
		this.window = window;
		this.jobs = jobs;
		this.frame = frame;
		this.folder = folder;
		this.format = format;
	}

	@Override
	public void run() {
		if (frame != null) {
			// Files.walk holds the folder open until the stream is closed, hence the try block. A
			// walk error is only logged, and the jobs added before it still go to the frame.
			try (Stream<Path> paths = Files.walk(folder.toPath())) {
				paths.filter(CopyJob.fileFilter()).forEach(path -> jobs.add(new CopyJob(path)));
			} catch (IOException | UncheckedIOException e) {
				Log.logger.error(Log.stackTrace(e));
			}
			// The cast holds because frame is set only by the folder constructor, which takes an
			// ArrayList.
			ArrayList<CopyJob> found = (ArrayList<CopyJob>) jobs;
			// busy is cleared and the list handed over on the event thread, where the frame's
			// Swing state belongs.
			SwingUtilities.invokeLater(() -> {
				frame.busy = false;
				frame.loadItems(found, folder);
			});
			return;
		}
		// An empty list skips the loop, so there is no division by zero and the status reads 0/0.
		int total = jobs.size();
		int found = 0;
		for (int i = 0; i < total; i++) {
			CopyJob job = jobs.get(i);
			if (job.hasFailed()) {
				Log.logger.warn(job.getPath());
			} else {
				found++;
			}
			// Integer division: with 3 jobs the bar gets 33, 66, then 100.
			int percent = (i + 1) * 100 / total;
			if (window.progressBar != null) {
				SwingUtilities.invokeLater(() -> window.progressBar.setValue(percent));
			}
		}
		String status = found + "/" + total;
		if (window.frame != null) {
			SwingUtilities.invokeLater(() -> window.setStatus(status));
		} else {
			window.setStatus(status);
		}
	}
}
