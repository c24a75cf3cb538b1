package unnamed;

class AppStarter implements Runnable {
	/**
	 * a failure to build the window is only logged at debug level
	 */
	@Override
	public void run() {
		try {
			ExportWindow frame = new ExportWindow();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
