package unnamed;

class FileSelectFrameLauncher implements Runnable {
	@Override
	public void run() {
		// A failure to build or show the frame is logged at debug level, not thrown.
		try {
			FileSelectFrame frame = new FileSelectFrame();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
