package unnamed;

// opens the scan import window (ScanImportFrame.main)
class LaunchTask implements Runnable {
	@Override
	public void run() {
		try {
			ScanImportFrame window = new ScanImportFrame();
			window.frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
