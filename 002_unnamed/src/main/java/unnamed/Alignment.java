package unnamed;

public enum Alignment {
	/**
	 * Declaration order fixes ordinal() and compareTo, and reordering changes both.
	 */
	BASELINE,
	CENTER,
	DEFAULT,
	LEADING,
	NONE,
	TOP,
	TRAILING
}
