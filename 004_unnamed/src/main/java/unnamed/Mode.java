package unnamed;

public enum Mode {
	/**
	 * Code using name() or valueOf depends on these exact spellings, including the lower-case
	 * globally.
	 */
	UNDEFINED, AUTOMATIC, DESIGN, FLAT, SIZE_LIMIT, PTS, E57, globally
}
