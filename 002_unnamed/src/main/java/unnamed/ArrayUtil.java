package unnamed;

public final class ArrayUtil {
	private static int[] flags;

	private ArrayUtil() {
	}

	public static int[] currentFlags() {
		return flags;
	}
}
