package unnamed;

// Opens the message frame on the event thread.
class MessageLauncher implements Runnable {
	@Override
	public void run() {
		// A failure while building or showing the frame is logged and not passed on to the event
		// thread.
		try {
			MessageFrame frame = new MessageFrame();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.getStackTrace(e));
		}
	}
}
