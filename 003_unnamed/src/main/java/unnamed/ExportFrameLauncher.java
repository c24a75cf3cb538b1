package unnamed;

class ExportFrameLauncher implements Runnable {
	@Override
	public void run() {
		try {
			new ExportFrame2().setVisible(true);
		} catch (Exception e) {
			// A frame that fails to open is only logged at debug level, so run never throws.
			Log.logger.debug(Log.describe(e));
		}
	}
}
