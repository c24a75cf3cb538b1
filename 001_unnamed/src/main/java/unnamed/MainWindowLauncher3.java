/*
 * Opens SettingsDialog2 for the MainWindow3 instance and logs any exception at debug level.
 */
package unnamed;

class MainWindowLauncher3 implements Runnable {
	@Override
	public void run() {
		try {
			SettingsDialog2 dialog = new SettingsDialog2(null, MainWindow3.getInstance());
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
