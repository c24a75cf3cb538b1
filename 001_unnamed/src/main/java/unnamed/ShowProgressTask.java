package unnamed;

// Shows the progress panel of the main window; run on the event thread.
class ShowProgressTask implements Runnable {
	final MainWindow3 owner;

	ShowProgressTask(MainWindow3 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.progressDialog.setVisible(true);
	}
}
