package unnamed;

public enum LicenseBackend {
	CRYPTLEX, LICENSE4J, UNDEFINED;

	/**
	 * Case-insensitive and trims spaces, so " license4j " gives LICENSE4J. Null or unknown text
	 * gives UNDEFINED, never null.
	 */
	public static LicenseBackend fromString(String text) {
		if (text != null) {
			for (LicenseBackend backend : values()) {
				if (backend.name().equalsIgnoreCase(text.trim())) {
					return backend;
				}
			}
		}
		return UNDEFINED;
	}

	public static LicenseBackend parse(String text) {
		return fromString(text);
	}
}
