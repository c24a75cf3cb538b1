package unnamed;

final class ArrayGuard {

	private static int[] data;

	private ArrayGuard() {
	}

	/**
	 * Nothing in this class assigns data, so this answers null.
	 */
	static int[] get() {
		return data;
	}
}
