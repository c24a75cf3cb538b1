package unnamed;

public class ActionMode {
	/**
	 * Holds one static entry point and keeps no state.
	 */
	public static void saveSettingsToFile(Application application) {
	}
}
