package unnamed;

class ProgressShowTask implements Runnable {
	private final MainWindow13 owner;

	ProgressShowTask(MainWindow13 owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// The bar is made determinate before the dialog shows, so it never opens in indeterminate
		// mode.
		owner.progressDialog.setIndeterminate(false);
		owner.progressDialog.setVisible(true);
	}
}
