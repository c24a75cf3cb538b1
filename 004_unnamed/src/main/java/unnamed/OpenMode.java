package unnamed;

/**
 * Only one mode exists, so a switch over it has a single case.
 */
public enum OpenMode {
	CREATE_OR_TRUNCATE
}
