package unnamed;

// Records the last run-time marker.
final class RuntimeHook {

	/**
	 * volatile so the last marker set on any thread is seen by the others; each call overwrites
	 * it.
	 */
	private static volatile String marker;

	private RuntimeHook() {
	}

	static void run(String value) {
		marker = value;
	}
}
