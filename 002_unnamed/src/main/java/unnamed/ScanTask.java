package unnamed;

import java.util.List;

import javax.swing.SwingUtilities;

// the scan ScanWindow2 starts over the copy jobs found in the chosen folder: each job is checked in turn (a job whose
// path leads to no file has failed and is logged), the window's progress bar follows, and the status shows how many
// of the jobs were found. GUESS: what the original did with each found file is not shown; the check is the plainest step.
class ScanTask implements Runnable {
	private final ScanWindow2 window;
	private final List<CopyJob> jobs;

	ScanTask(ScanWindow2 window, List<CopyJob> jobs) {
		this.window = window;
		this.jobs = jobs;
	}

	@Override
	public void run() {
		int total = jobs.size();
		int found = 0;
		for (int i = 0; i < total; i++) {
			CopyJob job = jobs.get(i);
			if (job.hasFailed()) {
				Log.logger.warn(job.getPath());
			} else {
				found++;
			}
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
