package unnamed;

class AppLauncher4 implements Runnable {
	/**
	 * a failure to build the frame is only logged at debug level
	 */
	@Override
	public void run() {
		try {
			RecordEditorFrame frame = new RecordEditorFrame("", null, null);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
