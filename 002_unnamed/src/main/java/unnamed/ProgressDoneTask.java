package unnamed;

/**
 * Resets the owner's progress dialog so the bar is determinate and at zero for the next run.
 */
class ProgressDoneTask implements Runnable {
	private final MainWindow13 owner;

	ProgressDoneTask(MainWindow13 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// the run is over: the bar starts from empty next time
		owner.progressDialog.setIndeterminate(false);
		owner.progressDialog.setValue(0);
	}
}
