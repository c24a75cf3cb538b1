/*
 * Shows a small Swing window with a status label, a progress bar and one toolbar button, then runs
 * a ScanTask over a list of CopyJob entries, on a new thread when a window exists or on the
 * calling thread otherwise. When no list is given, the user picks a folder and
 * MediaFileUtils.scanFiles fills a fresh list. With no frame, the status, progress and message
 * helpers write to the log. Titles, labels and messages are read from the static strings table,
 * which the static initializer fills before any other use. main waits for the window to close,
 * then handles a flag file if one exists.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

import org.apache.logging.log4j.Logger;

public class ScanWindow2 {
	JProgressBar progressBar;
	private JLabel statusLabel;
	private JButton actionButton;
	static final ExecutorService threadPool = Executors
			.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
	JFrame frame;
	boolean silent;

	private static final String[] strings;

	/**
	 * With showWindow true the window is built first, and when RuntimeGuard.getFlags() returns
	 * null the constructor stops there without scanning. Otherwise, and whenever showWindow is
	 * false, startScan runs with the given list on the constructing thread.
	 */
	public ScanWindow2(boolean showWindow, List<CopyJob> list, boolean silent) throws HeadlessException {
		int[] flags = RuntimeGuard.getFlags();
		this.silent = silent;
		if (showWindow) {
			buildWindow();
			if (flags == null) {
				return;
			}
		}
		startScan(list);
	}

	private void buildWindow() {
		frame = new JFrame();
		JPanel pane = new JPanel();
		BoxLayout layout = new BoxLayout(pane, BoxLayout.Y_AXIS);
		pane.setLayout(layout);
		JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
		ButtonListener listener = new ButtonListener(this);
		actionButton = ButtonFactory.createButton(new Messages(strings[3]), Messages.DEFAULT, listener);
		toolBar.add(actionButton);

		toolBar.setFloatable(false);
		frame.getContentPane().add(strings[5], toolBar);
		// The bar is created with a maximum of 1000, but setMaximum(100) below narrows it, so
		// setProgress values are read as 0 to 100.
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL, 1000);
		statusLabel = new JLabel(strings[15]);
		progressBar.setMinimumSize(new Dimension(400, progressBar.getMinimumSize().height));
		progressBar.setMaximum(100);
		statusLabel.setMinimumSize(new Dimension(400, statusLabel.getMinimumSize().height));
		pane.add(statusLabel);
		pane.add(progressBar);
		frame.getContentPane().add(strings[17], pane);
		progressBar.setValue(0);
		frame.pack();
		frame.setTitle(strings[1]);
		frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		frame.setSize(new Dimension(400, 300));
		frame.setVisible(true);
	}

	public static void main(String[] args) {
		Log.init(strings[11]);
		int[] flags = RuntimeGuard.getFlags();
		ScanWindow2 window = new ScanWindow2(true, null, false);
		String tmp = System.getProperty(strings[2]);
		if (tmp == null)
			tmp = "";
		// An unset property gives an empty path, so the flag file is resolved against the working
		// directory.
		Path flagFile = Paths.get(tmp).resolve(strings[10]);
		// sleepFirst forces at least one 500 ms pause when getFlags returns non-null, even if the
		// window is already hidden. After that the loop polls until the frame is gone or no longer
		// visible.
		boolean sleepFirst = flags != null;
		// Wait until the window has been closed
		while (sleepFirst || window.frame != null && window.frame.isVisible()) {
			sleepFirst = false;
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				Log.logger.error(strings[0] + e.getMessage() + "\n" + e.getStackTrace());
				// Restore the interrupted status
				Thread.currentThread().interrupt();
			}
		}
		// Without the flag file main ends here. Otherwise the file is logged, passed to
		// Log.handleFlagFile, and deleted after a 100 ms pause.
		if (!flagFile.toFile().exists()) {
			return;
		}
		Logger logger = Log.logger;
		logger.info(strings[14] + flagFile + strings[13]);
		Log.handleFlagFile();
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			Log.logger.error(strings[16] + e.getMessage() + "\n" + e.getStackTrace());
			// Restore the interrupted status
			Thread.currentThread().interrupt();
		}
		try {
			// A failed delete is ignored, so the file can remain for the next run.
			Files.deleteIfExists(flagFile);
		} catch (IOException e) {
			// do nothing.
		}
	}

	void startScan(List<CopyJob> list) {
		int[] flags = RuntimeGuard.getFlags();
		setProgress(0);
		// A null list means the user picks a folder. The chooser gives null on cancel, and a null
		// or non-directory folder shows a message and ends without creating a task.
		if (list == null) {
			setStatus(strings[4]);
			File folder = chooseFolder();

			list = new ArrayList<>();
			MediaFileUtils.scanFiles(folder, list);
			if (folder == null || !folder.isDirectory()) {
				showMessage(strings[8]);
				return;
			}
		}
		ScanTask task = new ScanTask(this, list);
		if (frame != null) {
			// With a window the task runs on a new thread so the event thread stays free. When
			// getFlags returns non-null, the code goes on and runs the task again below.
			new Thread(task).start();
			if (flags == null) {
				return;
			}
		}
		// Thread.run() invokes the task directly, so the scan blocks the caller until it finishes.
		new Thread(task).run();
	}

	private void showMessage(String string) {
		int[] flags = RuntimeGuard.getFlags();
		// When getFlags returns non-null, the dialog is still shown after logging, with a null
		// parent.
		if (frame == null) {
			Log.logger.info(string);
			if (flags == null) {
				return;
			}
		}
		JOptionPane.showMessageDialog(frame, string);
	}

	final void setStatus(String string) {
		int[] flags = RuntimeGuard.getFlags();
		if (frame == null) {
			Log.logger.info(string);
			if (flags == null) {
				return;
			}
		}
		statusLabel.setText(string);
	}

	private void setProgress(int j) {
		int[] flags = RuntimeGuard.getFlags();
		if (frame == null) {
			// Logs the percentage followed by a table suffix when there is no frame.
			Log.logger.info(j + strings[9]);
			if (flags == null) {
				return;
			}
		}
		progressBar.setValue(j);
	}

	/**
	 * Returns the chosen directory, or null when the dialog is cancelled or closed. The chooser
	 * starts in the directory named by system property entry 6.
	 */
	private File chooseFolder() {
		ConfiguredFileChooser fileChooser = new ConfiguredFileChooser();
		fileChooser.setDialogTitle(strings[7]);
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setCurrentDirectory(new File(System.getProperty(strings[6])));
		int rv = fileChooser.showDialog(frame, strings[12]);
		if (rv == JFileChooser.APPROVE_OPTION) {
			return fileChooser.getSelectedFile();
		}
		return null;
	}

	// Decodes the class's string table: two encoded blocks of length-prefixed segments
	static {
		String[] decryptedStrings = new String[18];
		int decryptedIndex = 0;

		String encryptedString = "";
		int len = encryptedString.length();
		int round = 14;
		int rs = -1;
		int key = 17;
		boolean secondPart = false;
		while (true) {
			rs++;
			// Each segment begins one past the length character that precedes it, and the first
			// segment of each block is 14 characters long.
			char[] charArray = encryptedString.substring(rs, rs + round).toCharArray();
			int run = 0;
			do {
				int mask;
				switch (run % 7) {
				case 0:
					mask = 57;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 69;
					break;
				case 4:
					mask = 55;
					break;
				case 5:
					mask = 24;
					break;
				default:
					mask = 1;
					break;
				}
				// Each character is XORed with the block key combined with one of seven masks
				// picked by position.
				charArray[run] = (char) (charArray[run] ^ (key ^ mask));
				run++;
			} while (run < charArray.length);
			decryptedStrings[decryptedIndex++] = new String(charArray).intern();
			if ((rs += round) < len) {
				round = encryptedString.charAt(rs);
			} else if (!secondPart) {
				encryptedString = "";
				len = "".length();
				round = 14;
				rs = -1;
				key = 120;
				secondPart = true;
			} else {
				break;
			}
		}
		// Other members read this table at fixed positions 0 to 17, so its order must match those
		// uses.
		strings = decryptedStrings;
	}

}
