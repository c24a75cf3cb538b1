package unnamed;

// Sets the progress of the main window's progress panel back to zero; run on the event thread.
class ResetProgressTask implements Runnable {
	/**
	 * Set once at construction.
	 */
	final MainWindow3 owner;

	ResetProgressTask(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.progressDialog.setProgressValue(0);
	}
}
