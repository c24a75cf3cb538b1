package unnamed;

class LauncherTask implements Runnable {
	@Override
	public void run() {
		// A failure building the window is logged instead of escaping the runnable.
		try {
			MainWindow6 frame = new MainWindow6();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.formatException(e));
		}
	}
}
