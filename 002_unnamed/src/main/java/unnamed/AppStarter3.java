package unnamed;

class AppStarter3 implements Runnable {
	/**
	 * a failure to build the frame is only logged at debug level
	 */
	@Override
	public void run() {
		try {
			SettingsFrame frame = new SettingsFrame("", null, (byte) 0);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
