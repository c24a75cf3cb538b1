package unnamed;

/**
 * Where a long task reports its progress and its messages: the task's log with the wording of the renderers and loaders.
 */
public interface MessageLog extends Log2 {

	default void failure(String message) {
		logError(message);
	}

	default void warning(String message) {
		logWarn(message);
	}

	default void status(String message) {
		logStatus(message);
	}

	/**
	 * Goes to the application log, not to the task's log.
	 */
	default void trace(String message) {
		Log.logger.trace(message);
	}

	default void logException(Throwable e) {
		exception(e);
	}

	// the log's button (its cancel button) works only while the task is active (GUESS)
	default void setActive(boolean active) {
		// A log without a button, such as MessageLogs.DEFAULT, ignores this.
		javax.swing.AbstractButton button = getButton();
		if (button != null)
			button.setEnabled(active);
	}

	// a message of the given level, in its resolved text
	default void message(String level, Messages message) {
		// The text is resolved when the message is written, not when it is created.
		write(level, message.getText());
	}

	// the given task log in this wording: every report is handed on to it
	static MessageLog of(Log2 log) {
		// Null stays null. A log that is already a MessageLog comes back as it is, so its own
		// overrides stay in effect.
		if (log == null || log instanceof MessageLog)
			return (MessageLog) log;
		// Each method forwards to the given log. The defaults of this interface, such as failure
		// and warning, reach that log through these methods.
		return new MessageLog() {
			@Override public javax.swing.AbstractButton getButton() { return log.getButton(); }
			@Override public boolean setProgress(Float progress) { return log.setProgress(progress); }
			@Override public boolean accept(Float value) { return log.accept(value); }
			@Override public void accept(Float progress, String status) { log.accept(progress, status); }
			@Override public void setText(String text) { log.setText(text); }
			@Override public void setTitle(String title) { log.setTitle(title); }
			@Override public void logLine(String line) { log.logLine(line); }
			@Override public void logError(String message) { log.logError(message); }
			@Override public void logWarn(String message) { log.logWarn(message); }
			@Override public void logInfo(String message) { log.logInfo(message); }
			@Override public void logDebug(String message) { log.logDebug(message); }
			@Override public void logStatus(String message) { log.logStatus(message); }
			@Override public void exception(Throwable e) { log.exception(e); }
			@Override public void report(Severity2 severity, String message) { log.report(severity, message); }
			@Override public void fail(String message) { log.fail(message); }
		};
	}
}
