package unnamed;

public class IdTable {
	// While these stay unset, the callers take their first pass unchecked.
	private static int[] ids;

	/**
	 * Returns the array itself, which is null while unset.
	 */
	public static int[] getIds() {
		return ids;
	}
}
