package unnamed;

class PathScanFrameLauncher implements Runnable {
	@Override
	public void run() {
		// Failures opening the frame are only logged at debug level, never rethrown.
		try {
			PathScanFrame frame = new PathScanFrame();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
