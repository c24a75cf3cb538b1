package unnamed;

// the platform a view works on; holds the default image formats a project setup falls back to
public class Platform3 {
	private static String[] defaults;

	/**
	 * Returns the array itself, not a copy.
	 */
	public static String[] getDefaults() {
		return defaults;
	}
}
