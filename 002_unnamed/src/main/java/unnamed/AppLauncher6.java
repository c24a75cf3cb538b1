package unnamed;

class AppLauncher6 implements Runnable {
	/**
	 * a failure to build the frame is only logged at debug level
	 */
	@Override
	public void run() {
		try {
			RouteEditor frame = new RouteEditor(null, null);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
