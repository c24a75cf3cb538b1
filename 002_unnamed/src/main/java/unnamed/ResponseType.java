package unnamed;

/**
 * Two states in declaration order; Pending has ordinal 0.
 */
public enum ResponseType {
	Pending,
	Validated
}
