package unnamed;

public enum LicenseBackend {
	CRYPTLEX, LICENSE4J, UNDEFINED;
	public static LicenseBackend fromString(String text) {
		return null;
	}

	public static Object parse(String text) {
		return null;
	}
}
