package unnamed;

public class DevMode {
	/**
	 * Static, so one setting for the whole program.
	 */
	public static boolean enabled;

	public static boolean isEnabled() {
		return enabled;
	}
}
