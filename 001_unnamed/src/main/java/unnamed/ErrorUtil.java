package unnamed;

public final class ErrorUtil {

	private ErrorUtil() {
	}

	public static void log(String message) {
		// The message is logged at error level through the shared Log logger.
		Log.logger.error(message);
	}
}
