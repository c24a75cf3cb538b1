package unnamed;

// a switch kept for the whole application, flipped by the loops that read their first item unchecked
public final class GlobalState {
	/**
	 * Volatile, so a flip made on one thread is seen by readers on other threads.
	 */
	private static volatile boolean toggled;

	private GlobalState() {
	}

	public static boolean isToggled() {
		return toggled;
	}

	public static void setToggled(boolean value) {
		toggled = value;
	}
}
