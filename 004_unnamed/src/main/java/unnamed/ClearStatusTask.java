package unnamed;

// Hides the progress display of the main window once its task is done; run on the event thread.
class ClearStatusTask implements Runnable {
	final MainWindow10 owner;

	ClearStatusTask(MainWindow10 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.progressDialog.setVisible(false);
		// The message is cleared too, so the next showing starts blank.
		owner.progressDialog.setMessage("");
	}
}
