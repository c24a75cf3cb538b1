package unnamed;

public enum DebugTrace {
	DEFAULT,
	TRANSLATE,
	ROTATE;

	/**
	 * One value for the whole enum, not one per constant. It is null until trace is called.
	 */
	private static String trace;

	public static String getTrace() {
		return trace;
	}

	public static void trace(String value) {
		trace = value;
	}
}
