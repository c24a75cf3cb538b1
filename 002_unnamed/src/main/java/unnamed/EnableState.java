package unnamed;

/**
 * Only ENABLED leaves an EnumOption's combo box editable.
 */
public enum EnableState {
	ENABLED,
	READ_ONLY,
	DISABLED,
	HIDDEN,
	UNKNOWN
}
