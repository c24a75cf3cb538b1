package unnamed;

public class GuardFlags {
	/**
	 * Always null, so callers have to cope with having no flags array.
	 */
	public static int[] current() {
		return null;
	}
}
