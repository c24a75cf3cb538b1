package unnamed;

class AppLauncher5 implements Runnable {
	/**
	 * a failure to build the frame is only logged at debug level
	 */
	@Override
	public void run() {
		try {
			EventEditorFrame frame = new EventEditorFrame(null, null);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
