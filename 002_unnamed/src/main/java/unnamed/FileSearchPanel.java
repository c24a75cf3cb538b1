package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;

// a panel that searches the files under a folder whose names hold a query (FileLoadWorker runs the search) and lists them
public class FileSearchPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	// a progress bar that runs without a known end until the first progress arrives
	static class ProgressBar extends JProgressBar {
		private static final long serialVersionUID = 1L;

		void setRunning(boolean running) {
			// This stays indeterminate until setProgress gives a value.
			setIndeterminate(running);
		}
	}

	/**
	 * Another thread clears this to stop a search. It is checked only between top-level entries,
	 * so a large subtree is finished first. It must be set before searchFiles, or nothing is
	 * found.
	 */
	volatile boolean searching;
	final ProgressBar progressBar = new ProgressBar();
	final JLabel statusLabel = new JLabel(" ");
	private final DefaultListModel<File> resultModel = new DefaultListModel<>();

	public FileSearchPanel() {
		super(new BorderLayout());
		progressBar.setVisible(false);
		add(new JScrollPane(new JList<>(resultModel)), BorderLayout.CENTER);
		JPanel status = new JPanel(new BorderLayout());
		status.add(statusLabel, BorderLayout.CENTER);
		status.add(progressBar, BorderLayout.EAST);
		add(status, BorderLayout.SOUTH);
	}

	// the files under root (all folders deep) that the filter accepts (all when none) and whose names hold the query;
	// progress gets the share of the root's entries done and the number found so far
	List<File> searchFiles(File root, FileFilter filter, String query, BiConsumer<Float, Integer> progress) {
		List<File> found = new ArrayList<>();
		// A null or empty query matches every name. ROOT lowercasing keeps the match independent
		// of the default locale.
		String needle = query == null ? "" : query.toLowerCase(Locale.ROOT);
		// A null root, a non-folder or an unreadable folder yields an empty list.
		File[] top = root == null ? null : root.listFiles();
		if (top == null)
			return found;
		for (int i = 0; i < top.length && searching; i++) {
			// An explicit stack instead of recursion, so deep trees cannot overflow the call
			// stack.
			Deque<File> pending = new ArrayDeque<>();
			pending.push(top[i]);
			while (!pending.isEmpty()) {
				File file = pending.pop();
				if (file.isDirectory()) {
					File[] children = file.listFiles();
					if (children != null)
						for (File child : children)
							pending.push(child);
				} else if ((filter == null || filter.accept(file))
						&& file.getName().toLowerCase(Locale.ROOT).contains(needle)) {
					found.add(file);
				}
			}
			if (progress != null)
				progress.accept((i + 1) / (float) top.length, found.size());
		}
		return found;
	}

	void setProgress(ProgressBar bar, Float progress) {
		bar.setRunning(false);
		// With the bar's default range of 0 to 100, 0.75 shows as 75.
		bar.setValue(Math.round(progress * 100));
	}

	void showResults(List<File> results) {
		// The list is replaced, not appended to.
		resultModel.clear();
		for (File file : results)
			resultModel.addElement(file);
	}
}
