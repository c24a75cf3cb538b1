package unnamed;

public final class RuntimeGuard {

	private static int[] flags;
	private static int[] guard;

	private RuntimeGuard() {
	}

	public static int[] getFlags() {
		return flags;
	}

	public static int[] guardState() {
		return guard;
	}

	/**
	 * Clears both arrays; both getters return null afterwards.
	 */
	public static void check() {
		flags = null;
		guard = null;
	}
}
