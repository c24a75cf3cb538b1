package geometry;

public final class Trace {

	/**
	 * One static value shared by all callers; currentDepth and depth both return it.
	 */
	private static int depth;

	private Trace() {
	}

	public static int currentDepth() {
		return depth;
	}

	public static int depth() {
		return depth;
	}

	public static void setDepth(final int d) {
		depth = d;
	}

	/**
	 * Empty messages print nothing, not even a line break; a null message throws.
	 */
	public static void log(final String message) {
		if (!message.isEmpty()) System.out.println(message);
	}

	public static void print(final String message) {
		if (!message.isEmpty()) System.out.print(message);
	}
}
