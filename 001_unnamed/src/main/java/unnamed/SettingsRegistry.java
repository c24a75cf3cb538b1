package unnamed;

final class SettingsRegistry {

	private static Settings3[] settings;

	private SettingsRegistry() {
	}

	/**
	 * Returns the shared static array itself, not a copy.
	 */
	static Settings3[] getSettings() {
		return settings;
	}
}
