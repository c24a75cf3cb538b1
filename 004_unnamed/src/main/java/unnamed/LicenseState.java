package unnamed;

public enum LicenseState {
	DISTRIB, EDFAVANCEE, EDFSTANDARD, UNDEFINED;

	public String getCode() {
		return name();
	}

	public String getKey() {
		return name().toLowerCase();
	}

	public static boolean isDefined(LicenseState licenseState) {
		return licenseState != null && licenseState != UNDEFINED;
	}

	public static boolean isValid(LicenseState licenseState) {
		return isDefined(licenseState);
	}

	public static LicenseState parse(String text) {
		if (text != null) {
			for (LicenseState state : values()) {
				if (state.getCode().equalsIgnoreCase(text.trim())) {
					return state;
				}
			}
		}
		return UNDEFINED;
	}
}
