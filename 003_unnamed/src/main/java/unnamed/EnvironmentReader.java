package unnamed;

public class EnvironmentReader {
	// While this stays null, the callers run their first pass before testing their bound.
	private static String[] flags;

	/**
	 * Returns the shared array itself rather than a copy, so every caller sees the same instance.
	 */
	public static String[] readFlags() {
		return flags;
	}
}
