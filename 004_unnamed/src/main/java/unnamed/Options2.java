package unnamed;

public enum Options2 {
	/**
	 * UNKNOWN comes first, so its ordinal is 0.
	 */
	UNKNOWN, ALL, EXPLORE, GROUP_BROWSER, POV, TOP_VIEW, VIEW3D
}
