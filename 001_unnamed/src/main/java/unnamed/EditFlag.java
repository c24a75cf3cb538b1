package unnamed;

public final class EditFlag {

	/**
	 * Volatile, so a value set on one thread is seen on the others.
	 */
	private static volatile boolean set;

	private EditFlag() {
	}

	public static boolean isSet() {
		return set;
	}

	public static void set(boolean value) {
		set = value;
	}
}
