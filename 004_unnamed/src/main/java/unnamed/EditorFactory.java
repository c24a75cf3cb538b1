package unnamed;

public class EditorFactory {
	public static int[] flags;
	public static int[] guard;

	/**
	 * Returns null rather than an empty array, so callers must check.
	 */
	public static int[] defaultIds() {
		return null;
	}

	public static int[] getFlags() {
		return flags;
	}

	public static int[] getGuard() {
		return guard;
	}
}
