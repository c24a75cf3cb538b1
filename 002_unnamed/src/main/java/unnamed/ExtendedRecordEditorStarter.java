package unnamed;

class ExtendedRecordEditorStarter implements Runnable {
	@Override
	public void run() {
		try {
			ExtendedRecordEditor frame = new ExtendedRecordEditor("", null, null);
			frame.setVisible(true);
		} catch (Exception e) {
			// A failure to open the editor is only logged at debug level, and nothing is shown.
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
