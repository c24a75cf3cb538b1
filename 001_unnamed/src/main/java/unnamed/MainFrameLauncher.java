package unnamed;

/**
 * Launches the main application window in the event-dispatching thread.
 */
class MainFrameLauncher implements Runnable {

	/**
	 * Creates and displays the main window.
	 */
	@Override
	public void run() {
		try {
			MainWindow9 frame = new MainWindow9();
			frame.mainFrame.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
