package unnamed;

public class DebugLog {
	// debug output of the tool panels
	public static void print(String message) {
		// Logged at debug level, so it appears only when the logger lets debug through.
		Log.logger.debug(message);
	}
}
