package unnamed;

public final class Trace {

	private Trace() {
	}

	/**
	 * Both methods only forward to the geometry.Trace method of the same name.
	 */
	public static void log(final String message) {
		geometry.Trace.log(message);
	}

	public static void print(final String message) {
		geometry.Trace.print(message);
	}
}
