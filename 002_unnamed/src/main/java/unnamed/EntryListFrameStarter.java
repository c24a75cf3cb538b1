package unnamed;

class EntryListFrameStarter implements Runnable {
	@Override
	public void run() {
		try {
			EntryListFrame frame = new EntryListFrame(null, null);
			frame.setVisible(true);
		} catch (Exception e) {
			// Any failure creating or showing the frame is logged only at debug level.
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
