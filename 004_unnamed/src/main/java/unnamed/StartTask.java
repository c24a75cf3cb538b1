package unnamed;

// Opens the status window on its own (MainWindow14.main); run on the event thread.
class StartTask implements Runnable {

	@Override
	public void run() {
		new MainWindow14().frame.setVisible(true);
	}
}
