package unnamed;

import app.patch.AppController;

// opens the log a task reports to under a title: the application's task log, in the wording of the renderers
public final class LogHub {
	private LogHub() {
	}

	public static MessageLog open(String title) {
		// Wraps the log that the application controller creates for this title.
		return MessageLog.of(AppController.getInstance().createLog(title));
	}
}
