package unnamed;

public class FormatPreference {
	/**
	 * A global switch read through isPreferred; it is false until something sets it.
	 */
	public static boolean preferred;

	public static boolean isPreferred() {
		return preferred;
	}
}
