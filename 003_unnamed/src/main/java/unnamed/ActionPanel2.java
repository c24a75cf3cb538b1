package unnamed;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.message.ParameterizedMessage;

// a row of the task list: a running task with its title, last message and progress, or a finished one that
// offers an action
public class ActionPanel2 extends JPanel implements Reporter {
	private static final long serialVersionUID = 1L;

	private final JLabel titleLabel = new JLabel();
	private final JLabel messageLabel = new JLabel();
	private final JProgressBar progressBar = new JProgressBar(0, 100);
	/**
	 * Null for a panel built by the progress constructor; only the action row has a button.
	 */
	private JButton actionButton;

	// a task of the given number of steps; without steps it shows no progress until some is reported
	public ActionPanel2(String title, int total) {
		super(new BorderLayout());
		titleLabel.setText(title);
		// A total of zero or less shows an indeterminate bar until setProgress makes it
		// determinate.
		progressBar.setIndeterminate(total <= 0);
		add(titleLabel, BorderLayout.NORTH);
		add(messageLabel, BorderLayout.CENTER);
		add(progressBar, BorderLayout.SOUTH);
	}

	// a message with a button that runs the given action
	public ActionPanel2(String title, String message, String actionLabel, ActionListener action) {
		super(new BorderLayout());
		titleLabel.setText(title);
		messageLabel.setText(message);
		actionButton = new JButton(actionLabel);
		actionButton.addActionListener(action);
		add(titleLabel, BorderLayout.NORTH);
		add(messageLabel, BorderLayout.CENTER);
		add(actionButton, BorderLayout.EAST);
	}

	/**
	 * Swing components must be changed on the event dispatch thread: on it the change runs at
	 * once, from any other thread it is queued.
	 */
	private static void onEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
		} else {
			SwingUtilities.invokeLater(r);
		}
	}

	@Override
	public void report(String msg, Object... args) {
		// Formats only when arguments are given, so a message containing {} and no arguments is
		// shown as written.
		String text = args == null || args.length == 0 ? msg : ParameterizedMessage.format(msg, args);
		onEdt(() -> messageLabel.setText(text));
	}

	@Override
	public void report(Throwable throwable, String msg, Object... args) {
		// The unformatted message goes to the log with the throwable; the formatted one goes to
		// the label.
		Log.logger.error(msg, throwable);
		report(msg, args);
	}

	@Override
	public void setTitle(String title) {
		onEdt(() -> titleLabel.setText(title));
	}

	@Override
	public void setProgress(float progress) {
		onEdt(() -> {
			progressBar.setIndeterminate(false);
			// Clamped to 0..100 and rounded: 42.6 shows as 43, 150 as 100.
			progressBar.setValue(Math.round(Math.max(0f, Math.min(100f, progress))));
		});
	}

	@Override
	public void finish() {
		// On the action row the bar is not added to the panel, so finish changes nothing visible
		// there.
		setProgress(100f);
	}
}
