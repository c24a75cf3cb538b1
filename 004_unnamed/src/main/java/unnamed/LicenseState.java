package unnamed;

public enum LicenseState {
	UNDEFINED, EVAL, DISCOVERPLUS, STANDARD, EXPERT, MANAGER, EDFSTANDARD, EDFAVANCEE, SWITCH, DAC, DACVIEWER,
	DISTRIB, ADMIN;

	public String getCode() {
		return name();
	}

	public String getKey() {
		return name().toLowerCase();
	}

	public String getName() {
		return name();
	}

	public String getValue() {
		return name();
	}

	/**
	 * Returns null for a null or unknown name. Only the ignoreCase match trims surrounding spaces.
	 */
	public static LicenseState fromName(String name, boolean ignoreCase) {
		if (name != null) {
			for (LicenseState state : values()) {
				if (ignoreCase ? state.name().equalsIgnoreCase(name.trim()) : state.name().equals(name)) {
					return state;
				}
			}
		}
		return null;
	}

	/**
	 * Null and UNDEFINED both count as not defined. isValid applies exactly this test.
	 */
	public static boolean isDefined(LicenseState licenseState) {
		return licenseState != null && licenseState != UNDEFINED;
	}

	public static boolean isValid(LicenseState licenseState) {
		return isDefined(licenseState);
	}

	// a level is never taken from a licence file's plain text: only a validated licence gives one (readStatus)
	public static LicenseState parse(String text) {
		return UNDEFINED;
	}
}
