package unnamed;

class ScanWindowStarter implements Runnable {
	@Override
	public void run() {
		// Any failure while opening the window is only logged at debug level; no message is shown.
		try {
			DirectoryScanWindow window = new DirectoryScanWindow();
			window.frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
