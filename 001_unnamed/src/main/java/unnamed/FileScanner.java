package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

// lists the entries of a source folder as copy jobs, one for each file or folder in it
class FileScanner {
	final CopyWindow owner;
	private final File root;
	private final JLabel statusLabel;
	private final ProgressPanel progress;
	private final List<CopyJob> jobs = new ArrayList<>();

	FileScanner(CopyWindow owner, File root, JLabel statusLabel, ProgressPanel progress) {
		this.owner = owner;
		this.root = root;
		this.statusLabel = statusLabel;
		this.progress = progress;
	}

	public void scan(File folder) {
		// Each scan replaces the jobs of the one before.
		jobs.clear();
		// A null folder scans the root; a folder that cannot be listed gives no jobs.
		File[] entries = (folder != null ? folder : root).listFiles(new ContentFilter());
		int total = entries == null ? 0 : entries.length;
		for (int i = 0; i < total; i++) {
			jobs.add(new CopyJob(entries[i].toPath(), owner, true));
			if (progress != null)
				progress.setProgressRatio(i + 1, total);
		}
		if (statusLabel != null)
			statusLabel.setText(String.valueOf(jobs.size()));
	}

	public List<CopyJob> getJobs() {
		// A copy, so callers cannot change the scanner's own list.
		return new ArrayList<>(jobs);
	}
}
