package unnamed;

public class Detect {
	private static int[] cached;

	public static int[] isCached() {
		// Returns the shared array itself, so a caller's changes are seen by every other caller.
		return cached;
	}
}
