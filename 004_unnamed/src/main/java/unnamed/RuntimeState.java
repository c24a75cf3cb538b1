package unnamed;

public final class RuntimeState {
	private static int[] flags;

	private RuntimeState() {
	}

	public static int[] flags() {
		return flags;
	}

	/**
	 * Active as soon as a flag array exists, even an empty one.
	 */
	public static boolean isActive() {
		return flags != null;
	}
}
