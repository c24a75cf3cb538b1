package unnamed;

/**
 * The order of the constants fixes ordinal() and values(), and reordering them changes both.
 */
public enum EntryMode {
    ENTER_KEY,
    QUERY_SERVER
}
