package unnamed;

// the level of detail settings the renderer reads: get(false)/set(false, ..) the bias, get(true)/set(true, ..) the limit
public class Flags5 {

	/**
	 * These are static, so one pair of values is shared by the whole program. Both start at zero.
	 */
	private static int lodBias;
	private static int lodLimit;

	public static int get(boolean limit) {
		return limit ? lodLimit : lodBias;
	}

	public static void set(boolean limit, int value) {
		if (limit)
			lodLimit = value;
		else
			lodBias = value;
	}
}
