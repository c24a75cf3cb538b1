package unnamed;

class ScheduleFrameLauncher implements Runnable {
	@Override
	public void run() {
		// Any failure while building or showing the frame is logged at debug level and not
		// rethrown.
		try {
			MainWindow4 window = new MainWindow4(Session3.getInstance(), new Settings2());
			ScheduleFrame frame = new ScheduleFrame("", window, new Item5());
			frame.init();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.formatTrace(e));
		}
	}
}
