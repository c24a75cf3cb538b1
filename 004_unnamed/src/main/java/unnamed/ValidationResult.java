package unnamed;

/**
 * Reordering or inserting constants changes their ordinal() values and how they compare.
 */
public enum ValidationResult {
	NONE,
	OK,
	NEEDUPDATE,
	ERROR
}
