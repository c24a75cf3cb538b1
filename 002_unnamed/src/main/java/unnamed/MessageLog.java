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

	default void trace(String message) {
		Log.logger.trace(message);
	}

	default void logException(Throwable e) {
		exception(e);
	}
}
