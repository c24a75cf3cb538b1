package unnamed;

// Shows the progress panel of the main window; run on the event thread.
class ShowProgressTask implements Runnable {
	final ProgressPanel progressDialog;

	ShowProgressTask(MainWindow3 owner) {
		// The panel is read when the task is created, so a later change to the owner's field is
		// not seen by run.
		this.progressDialog = owner.progressDialog;
	}

	ShowProgressTask(MainWindow10 owner) {
		this.progressDialog = owner.progressDialog;
	}

	@Override
	public void run() {
		progressDialog.setVisible(true);
	}
}
