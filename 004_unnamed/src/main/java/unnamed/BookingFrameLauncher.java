package unnamed;

// Opens a booking frame on the program's main frame; run on the event thread.
class BookingFrameLauncher implements Runnable {
	@Override
	public void run() {
		try {
			MainFrame owner = MainFrame.getInstance();
			if (owner == null) {
				return;
			}
			BookingFrame frame = new BookingFrame("", owner, null);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
