package unnamed;

/**
 * Reads the settings a line shape keeps as text.
 */
public class LineRenderer {

	private LineRenderer() {
	}

	/**
	 * @return the entries of the settings text, or null when there is no text
	 */
	public static SettingsStore parseSettings(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		return new SettingsStore(text);
	}

	/**
	 * @return the entries of the settings text as a key table, or null when there is no text
	 */
	public static KeyTable parse(String text) {
		if (text == null || text.isEmpty()) {
			return null;
		}
		KeyTable table = new KeyTable();
		table.parseEntries(text);
		return table;
	}
}
