package unnamed;

public enum ExportMode {
	DEFAULT, DEFAULT_FORMAT, E57, LOCATORS, MULTI_SOURCE, MYP, PTS, SITE_MYP, STANDARD, UNDEFINED;
	public String fileName;

	// the mode of that name; UNDEFINED for a name no mode has
	public static ExportMode fromName(String name) {
		for (ExportMode mode : values()) {
			if (mode.name().equals(name)) {
				return mode;
			}
		}
		return UNDEFINED;
	}

	public String getFileName() {
		return fileName;
	}
}
