package unnamed;

// the castes (kinds) of a tab's columns, read from the column definitions as MainFrame8 reads its own with PropertyParser
// (GUESS: the parameter castes are the definitions' object entries, the label castes their number entries)
public final class ColumnCastes {
	/**
	 * Only static helpers; the private constructor keeps it from being instantiated.
	 */
	private ColumnCastes() {
	}

	public static SettingsStore parameterCastes(String[] columnDefinitions) {
		return PropertyParser.parseObjectMap(columnDefinitions);
	}

	/**
	 * The same definitions as parameterCastes, read as integer entries.
	 */
	public static SettingsStore labelCastes(String[] columnDefinitions) {
		return PropertyParser.parseIntMap(columnDefinitions);
	}
}
