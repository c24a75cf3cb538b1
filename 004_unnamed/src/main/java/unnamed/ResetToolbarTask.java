package unnamed;

// Sets the main window's progress display back to an empty, determinate bar once its task is done; run on the event thread.
class ResetToolbarTask implements Runnable {
	final MainWindow10 owner;

	ResetToolbarTask(MainWindow10 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Leaves indeterminate mode first, so progress 0 shows as an empty bar.
		owner.progressDialog.setIndeterminate(false);
		owner.progressDialog.setProgress(0f);
	}
}
