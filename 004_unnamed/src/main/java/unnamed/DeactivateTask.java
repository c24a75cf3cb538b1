package unnamed;

import javax.swing.SwingWorker;

/**
 * Deactivates the licence of the licence dialog off the event thread and refreshes the dialog afterwards.
 */
public class DeactivateTask extends SwingWorker<Void, Void> {
	private final LicenseDialog2 dialog;

	public DeactivateTask(LicenseDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Void doInBackground() {
		// Runs off the event thread; done runs on it afterwards.
		dialog.license.deactivate();
		return null;
	}

	@Override
	protected void done() {
		try {
			get();
			dialog.messageLabel.setText(" ");
		} catch (Exception e) {
			dialog.messageLabel.setText(e.getMessage());
		}
		// Back on and refreshed whether or not it failed.
		dialog.startButton.setEnabled(true);
		dialog.refresh();
	}
}
