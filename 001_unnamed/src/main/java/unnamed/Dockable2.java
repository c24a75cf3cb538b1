package unnamed;

final class Dockable2 {

	private static int[] flags;

	private Dockable2() {
	}

	static int[] getFlags() {
		return flags;
	}

	/**
	 * Logs at info level through the shared Log.logger.
	 */
	static void logMessage(String message) {
		Log.logger.info(message);
	}
}
