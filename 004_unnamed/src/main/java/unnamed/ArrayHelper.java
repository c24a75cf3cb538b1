package unnamed;

public class ArrayHelper {
	public static int[] flags;

	public static int[] flags() {
		return null;
	}

	public static int[] getFlags() {
		return flags;
	}

	/**
	 * True for null as well as for length zero, so callers need no separate null check.
	 */
	public static boolean isEmpty(String[] strings) {
		return strings == null || strings.length == 0;
	}
}
