package unnamed;

class SelectAllTask implements Runnable {
	final PlaceholderFocusListener owner;

	SelectAllTask(PlaceholderFocusListener owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		PlaceholderFocusListener.getPanel(owner).keyField.selectAll();
	}
}
