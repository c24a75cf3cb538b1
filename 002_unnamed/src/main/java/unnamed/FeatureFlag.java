package unnamed;

public enum FeatureFlag {
	DEMOL_EDIT,
	MSCREATOR,
	TOUCH_SCREEN;

	public boolean isEnabled() {
		// On only when the system property feature.<name in lower case>, e.g.
		// feature.touch_screen, is "true" in any case.
		return Boolean.getBoolean("feature." + name().toLowerCase());
	}
}
