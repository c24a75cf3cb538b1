package unnamed;

import java.util.HashMap;

class TimerSettingsLauncher implements Runnable {
	@Override
	public void run() {
		// A failure to open the window is only logged at debug level; run never throws.
		try {
			Timeline timeline = new Timeline(40, new HashMap<>(), new HashMap<>());
			timeline.showWindow();
		} catch (Exception e) {
			Log.logger.debug(Log.stackTrace(e));
		}
	}
}
