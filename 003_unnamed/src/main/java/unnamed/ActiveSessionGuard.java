package unnamed;

public class ActiveSessionGuard {
	// While these stay unset, the callers take their first pass unchecked.
	private static String tag;

	/**
	 * Null until setTag is called; nothing in this class sets it.
	 */
	public static String getTag() {
		return tag;
	}

	public static void setTag(String value) {
		tag = value;
	}
}
