package unnamed;

public abstract class PageData {

	// While these stay null, the callers' loops run their first pass before testing their bound.
	private static int[] flags;

	/**
	 * The array itself is handed out and stored, not copied, and is shared by the whole program.
	 */
	public static int[] loadFlags() {
		return flags;
	}

	public static void storeFlags(int[] value) {
		flags = value;
	}

	public abstract ValueTreeNode getRootNode();
}
