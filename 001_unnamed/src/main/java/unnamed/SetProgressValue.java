package unnamed;

// Puts a percentage into the main window's progress panel; run on the event thread.
class SetProgressValue implements Runnable {
	final MainWindow3 owner;
	private final int value;

	SetProgressValue(MainWindow3 owner, int value) {
		this.owner = owner;
		// Taken once at construction; the run shows this value even if the progress has moved on.
		this.value = value;
	}

	@Override
	public void run() {
		owner.progressDialog.setProgressValue(value);
	}
}
