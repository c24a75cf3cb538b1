package unnamed;

// Puts the task's progress, in percent, on the main window's progress display; run on the event thread.
class UpdateProgressTask implements Runnable {
	final MainWindow10 owner;
	final int percent;

	UpdateProgressTask(MainWindow10 owner, int percent) {
		this.owner = owner;
		this.percent = percent;
	}

	@Override
	public void run() {
		owner.progressDialog.setIndeterminate(false);
		// Percent becomes a fraction from 0 to 1: 45 gives 0.45. The float divisor keeps the
		// fraction.
		owner.progressDialog.setProgress(percent / 100f);
	}
}
