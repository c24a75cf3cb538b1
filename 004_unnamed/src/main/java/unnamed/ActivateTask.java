package unnamed;

import javax.swing.SwingWorker;

/**
 * Activates the licence key of the licence dialog off the event thread and shows the licence manager's answer.
 */
public class ActivateTask extends SwingWorker<Boolean, Void> {
	private final LicenseDialog2 dialog;

	public ActivateTask(LicenseDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		// Runs on the worker thread, off the event thread.
		return dialog.license.activate(dialog.license.getLicenseKey());
	}

	@Override
	protected void done() {
		String text;
		try {
			// Success shows a single space. A failure, or a null result that fails to unbox, shows
			// the exception's message, which may itself be null.
			text = get() ? " " : dialog.license.getActivationStatus();
		} catch (Exception e) {
			text = e.getMessage();
		}
		dialog.messageLabel.setText(text);
		// The button is enabled again on every outcome.
		dialog.startButton.setEnabled(true);
		dialog.refresh();
	}
}
