/*
 * Runs a Campaign operation off the UI thread while a progress dialog is shown, passing itself in
 * so the operation can report progress, which accept mirrors onto the dialog. On success it
 * reports a near-complete step and fires AFTER_DELETE_NODE. Any exception goes to the reporter,
 * and the dialog is hidden on both paths.
 */
package unnamed;

import annotations.Nullable;

class DeleteNodeTask extends ReportingWorker {

	final AppContext3 controller;
	private final Campaign operation;

	private final ProgressDialog progressDialog;
	private static final String STATUS_TEXT;
	static {
		char[] chars = "".toCharArray();
		int index = 0;
		do {
			int mask;
			switch (index % 7) {
			case 0:
				mask = 18;
				break;
			case 1:
				mask = 31;
				break;
			case 2:
				mask = 120;
				break;
			case 3:
				mask = 23;
				break;
			case 4:
				mask = 42;
				break;
			case 5:
				mask = 118;
				break;
			default:
				mask = 118;
				break;
			}
			chars[index] = (char) (chars[index] ^ (34 ^ mask));
			index++;
		} while (index < chars.length);
		STATUS_TEXT = new String(chars).intern();
	}

	DeleteNodeTask(AppContext3 controller, ProgressDialog progressDialog, Campaign operation) {
		super();
		this.controller = controller;
		this.progressDialog = progressDialog;
		this.operation = operation;
	}

	@Override
	public Integer doInBackground() {
		// Ends as 1 when run returns true, and as -1 when it returns false or throws.
		boolean success;
		try {
			controller.showDialog(progressDialog);
			super.doInBackground();
			success = operation.run(this);
			if (success) {
				accept(99.0f, STATUS_TEXT);
				controller.fireEvent(EventType.AFTER_DELETE_NODE, operation);
			}
		} catch (Exception e) {
			getReporter().report(e);
			success = false;
		}
		progressDialog.setVisible(false);
		// Hide the progress panel
		controller.hideDialog(progressDialog);
		return (success) ? 1 : -1;
	}

	@Override
	public void accept(@Nullable Float progress, @Nullable String message) {
		super.accept(progress, message);
		if (progress != null) {
			// Progress arrives as a percentage and the dialog takes a fraction, so the 99 sent on
			// success becomes 0.99.
			progressDialog.setProgress(progress.floatValue() / 100.0f);
		}
		if (message != null) {
			progressDialog.setDetail(message);
		}
	}
}
