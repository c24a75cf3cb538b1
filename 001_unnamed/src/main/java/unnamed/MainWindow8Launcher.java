package unnamed;

/**
 * Shows MainWindow8's frame; failures are logged at debug level, not rethrown.
 */
class MainWindow8Launcher implements Runnable {
	@Override
	public void run() {
		try {
			MainWindow8 window = new MainWindow8();
			window.frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
