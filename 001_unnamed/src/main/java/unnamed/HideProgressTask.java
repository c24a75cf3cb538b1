package unnamed;

// Hides the progress panel of the main window; run on the event thread.
class HideProgressTask implements Runnable {
	final MainWindow3 owner;

	HideProgressTask(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The owner's dialog field is read when this runs, so it must be set by then.
		owner.progressDialog.setVisible(false);
	}
}
