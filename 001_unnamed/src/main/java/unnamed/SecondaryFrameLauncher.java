package unnamed;

/**
 * Launches the secondary application window in the event dispatch thread.
 */
class SecondaryFrameLauncher implements Runnable {

	/**
	 * Creates and displays the secondary window.
	 */
	@Override
	public void run() {
		try {
			SecondaryWindow frame = new SecondaryWindow();
			frame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
