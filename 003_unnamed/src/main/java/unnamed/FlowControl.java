package unnamed;

public class FlowControl {
	// While these stay unset, the callers' loops run their first pass before testing their bound.
	private static int[] keyBits;

	/**
	 * Returns the array itself, not a copy, and null while it is unset.
	 */
	public static int[] getKeyBits() {
		return keyBits;
	}
}
