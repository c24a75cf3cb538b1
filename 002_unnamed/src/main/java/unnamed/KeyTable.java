package unnamed;

/**
 * A table of named values, as a SettingsStore holds them.
 */
public class KeyTable extends SettingsStore {
	private static String[] flags;

	public KeyTable() {
	}

	public static String[] flags() {
		return flags;
	}

	public static String[] snapshot() {
		return flags;
	}
}
