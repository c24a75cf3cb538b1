package unnamed;

// Opens the main window of the folder scanner on the event thread.
class RunnableLauncher implements Runnable {
	@Override
	public void run() {
		// A failure while building the window is only logged at debug level, and no window then
		// appears.
		try {
			MainWindow5 frame = new MainWindow5();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
