package unnamed;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

// a notice in the task list, shown when a task is done; its close button takes it off the list
public class NoticeDialog extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JLabel messageLabel = new JLabel();

	public NoticeDialog(TaskFactory2 factory) {
		super(new BorderLayout());
		JButton closeButton = new JButton(UIManager.getIcon("InternalFrame.closeIcon"));
		closeButton.addActionListener(event -> {
			factory.remove(this);
			// Removal alone leaves the list's layout and painting stale. Revalidate and repaint
			// close the gap.
			factory.revalidate();
			factory.repaint();
		});
		add(messageLabel, BorderLayout.CENTER);
		add(closeButton, BorderLayout.EAST);
	}

	public void setMessage(String message) {
		// Queued onto the event thread, so a task can report from its own thread.
		SwingUtilities.invokeLater(() -> messageLabel.setText(message));
	}
}
