package unnamed;

// Run-time guard state; none unless set.
final class ReentryGuard {

	/**
	 * Null until something assigns it; acquire then returns null.
	 */
	private static volatile int[] state;

	private ReentryGuard() {
	}

	/**
	 * Returns the shared array itself, so every caller sees and changes the same one.
	 */
	static int[] acquire() {
		return state;
	}
}
