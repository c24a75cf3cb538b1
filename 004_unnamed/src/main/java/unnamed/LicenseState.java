package unnamed;

public enum LicenseState {
	DISTRIB, EDFAVANCEE, EDFSTANDARD, UNDEFINED;
	public Object code;
	public String key;

	public Object getCode() {
		return code;
	}

	public String getKey() {
		return key;
	}

	public static boolean isDefined(LicenseState licenseState) {
		return false;
	}

	public static boolean isValid(LicenseState licenseState) {
		return false;
	}

	public static LicenseState parse(String text) {
		return null;
	}
}
