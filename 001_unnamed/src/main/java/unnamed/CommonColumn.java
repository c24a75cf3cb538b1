package unnamed;

/**
 * The columns every table has, usable wherever a CheckItem is expected.
 */
public enum CommonColumn implements CheckItem {
    NAME,
    COMMENT
}
