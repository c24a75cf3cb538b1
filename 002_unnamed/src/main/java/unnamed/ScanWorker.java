package unnamed;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.SwingUtilities;

// the scan frame's reading of the archives it opened: sums their sizes into the space the run needs, reporting its
// progress, then has the frame check its folders against that space
public class ScanWorker extends Thread {
	private final ScanFrame frame;
	private final Consumer<Double> progress;

	public ScanWorker(ScanFrame frame, Consumer<Double> progress) {
		this.frame = frame;
		this.progress = progress;
	}

	@Override
	public void run() {
		List<Archive3> archives = frame.fileEntries;
		long total = 0;
		for (int i = 0; i < archives.size(); i++) {
			total += archives.get(i).size();
			// The fraction runs from 0 to 1 after each archive: 4 archives report 0.25, 0.5, 0.75
			// and 1.0; none reports nothing.
			progress.accept((i + 1) / (double) archives.size());
		}
		// GUESS: the working folder holds a copy as large as the input
		frame.inputSpace = total;
		frame.workSpace = total;
		// Validation runs on the event thread, after both space fields are set.
		SwingUtilities.invokeLater(frame::validateInputs);
	}
}
