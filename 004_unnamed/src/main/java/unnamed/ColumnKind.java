package unnamed;

/**
 * These are the constants only, with no members of their own.
 */
public enum ColumnKind implements PropertyKey3, Host {
	COMMENT, CREATOR, DATE_CREATED, LOCKED, NAME;
}
