package unnamed;

public class SettingsKeys {
	/**
	 * Private and never assigned in this class, so getKeys always returns null.
	 */
	private static Settings4[] keys = null;

	public static Settings4[] getKeys() {
		return keys;
	}
}
