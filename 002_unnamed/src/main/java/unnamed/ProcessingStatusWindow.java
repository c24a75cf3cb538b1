package unnamed;

import java.awt.GridLayout;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;

// the small window beside a running batch: workers, pending and finished files, memory in use, the total and the time spent
public class ProcessingStatusWindow extends JWindow {

	private static final long serialVersionUID = 1L;

	private final JLabel workersLabel = new JLabel();
	private final JProgressBar workersBar = new JProgressBar(0, 100);
	private final JLabel pendingLabel = new JLabel();
	private final JProgressBar pendingBar = new JProgressBar(0, 100);
	private final JLabel finishedLabel = new JLabel();
	private final JProgressBar finishedBar = new JProgressBar(0, 100);
	private final JLabel memoryLabel = new JLabel();
	private final JProgressBar memoryBar = new JProgressBar(0, 100);
	private final JLabel totalLabel = new JLabel();
	private final JLabel elapsedLabel = new JLabel();

	public ProcessingStatusWindow(JFrame owner) {
		super(owner);
		// Two columns and as many rows as needed: each label sits beside its bar, and total and
		// elapsed share the last row.
		JPanel panel = new JPanel(new GridLayout(0, 2, 4, 2));
		panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		panel.add(workersLabel);
		panel.add(workersBar);
		panel.add(pendingLabel);
		panel.add(pendingBar);
		panel.add(finishedLabel);
		panel.add(finishedBar);
		panel.add(memoryLabel);
		panel.add(memoryBar);
		panel.add(totalLabel);
		panel.add(elapsedLabel);
		setContentPane(panel);
		// Every label gets text before pack, so the window is sized for its content.
		showWorkers(0, 0);
		showPending(0, 0);
		showFinished(0, 0);
		showMemory(0, 0);
		showTotal(0);
		showElapsedMinutes(0);
		pack();
	}

	public void showWorkers(int count, int percent) {
		show(workersLabel, workersBar, "Workers: " + count, percent);
	}

	public void showPending(int count, int percent) {
		show(pendingLabel, pendingBar, "Pending: " + count, percent);
	}

	public void showFinished(int count, int percent) {
		show(finishedLabel, finishedBar, "Finished: " + count, percent);
	}

	public void showMemory(long gigabytes, int percent) {
		show(memoryLabel, memoryBar, "Memory: " + gigabytes + " GB", percent);
	}

	public void showTotal(int total) {
		totalLabel.setText("Total: " + total);
	}

	/**
	 * One decimal in the default locale, e.g. 12.34 shows as "12.3 min".
	 */
	public void showElapsedMinutes(float minutes) {
		elapsedLabel.setText(String.format("%.1f min", minutes));
	}

	/**
	 * Percent is clamped to 0..100, so 130 shows as 100 and -5 as 0.
	 */
	private static void show(JLabel label, JProgressBar bar, String text, int percent) {
		label.setText(text);
		bar.setValue(Math.max(0, Math.min(100, percent)));
	}
}
