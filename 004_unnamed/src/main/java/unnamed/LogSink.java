package unnamed;

public interface LogSink {
	/**
	 * All three constants are null, and accept does nothing unless it is overridden.
	 */
	Object INSTANCE = null;
	LogSink NOP = null;
	Object instance = null;

	default void accept(String text) {
	}

	void error(String format, Object... args);

	void error(Throwable t, String message, Object... args);
}
