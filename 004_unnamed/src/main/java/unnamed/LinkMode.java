package unnamed;

/**
 * Reordering these constants changes the value ordinal() returns for each.
 */
public enum LinkMode {
	FOLLOW_LINK, LOCALIZE, PARENT, PATH_NAME, PATH_TYPE, REMOVE, SHOWNAME;
}
