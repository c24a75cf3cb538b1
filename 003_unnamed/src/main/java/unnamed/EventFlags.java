package unnamed;

public class EventFlags {
	// While these stay unset, the callers' loops run their first pass before testing their bound.
	private static int[] state;

	/**
	 * Returns the shared array itself, not a copy, so writes through it reach every caller.
	 */
	public static int[] getState() {
		return state;
	}
}
