package unnamed;

// opens the main window (MainWindow12.main); the window shows itself and is kept as the parent of its dialogs
class LaunchTask2 implements Runnable {
	@Override
	public void run() {
		try {
			MainWindow12.frame = new MainWindow12();
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
