package unnamed;

public final class DebugOutput {

	private DebugOutput() {
	}

	public static void print(String message) {
		// Debug level, so the message shows only where the logger enables it.
		Log.logger.debug(message);
	}
}
