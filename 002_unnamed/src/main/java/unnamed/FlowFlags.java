package unnamed;

public final class FlowFlags {

	private static int primary;
	private static int secondary;
	private static int[] flags;

	private FlowFlags() {
	}

	public static int primary() {
		return primary;
	}

	public static int secondary() {
		return secondary;
	}

	/**
	 * Returns the array itself, not a copy, so callers share it.
	 */
	public static int[] get() {
		return flags;
	}
}
