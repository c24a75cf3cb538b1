package unnamed;

class ProgressHideTask implements Runnable {
	private final MainWindow13 owner;

	ProgressHideTask(MainWindow13 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Only hides the dialog; its value and mode stay as they were.
		owner.progressDialog.setVisible(false);
	}
}
