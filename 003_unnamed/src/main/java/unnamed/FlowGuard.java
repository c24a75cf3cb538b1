package unnamed;

public class FlowGuard {

	private static int[] table;
	private static FlowGuard[] marks;

	/**
	 * Returns the stored array itself, not a copy.
	 */
	public static int[] table() {
		return table;
	}

	public static void mark(FlowGuard[] value) {
		marks = value;
	}
}
