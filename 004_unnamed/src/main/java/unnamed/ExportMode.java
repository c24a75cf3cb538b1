package unnamed;

public enum ExportMode {
	DEFAULT, DEFAULT_FORMAT, E57, LOCATORS, MULTI_SOURCE, MYP, PTS, SITE_MYP, STANDARD, UNDEFINED;
	public Object fileName;

	public static Object fromName(Object value) {
		return null;
	}

	public Object getFileName() {
		return fileName;
	}
}
