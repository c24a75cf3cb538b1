package app.benchmark;

public final class ClOptions {
	private static final String RESET_PROPERTY = "app.opencl.reset";

	private ClOptions() {
	}

	/**
	 * True only when the system property app.opencl.reset equals "true", ignoring case; an unset
	 * property gives false.
	 */
	public static boolean isResetEnabled() {
		return Boolean.getBoolean(RESET_PROPERTY);
	}
}
