package app.fetch;

public class BuildFlags<T> {
	// While these stay zero, the callers take their plain path.
	private static int debug;
	private static int primary;
	private static int secondary;
	private static int trace;

	public static int debugFlag() {
		return debug;
	}

	public static int primaryFlag() {
		return primary;
	}

	public static int secondaryFlag() {
		return secondary;
	}

	public static int traceFlag() {
		return trace;
	}

	// all flags of the build together; zero while the callers take their plain path
	public static int buildFlag() {
		return debug | primary | secondary | trace;
	}
}
