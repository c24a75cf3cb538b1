package unnamed;

public final class StateToggle {

	/**
	 * volatile, so a change made on one thread is seen by readers on other threads.
	 */
	private static volatile boolean enabled;

	private StateToggle() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}
}
