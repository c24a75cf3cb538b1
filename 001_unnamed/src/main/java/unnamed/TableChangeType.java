package unnamed;

/**
 * FULL_LIST stands for the whole list, SELECT_INDEX for one chosen row.
 */
public enum TableChangeType {
    FULL_LIST,
    SELECT_INDEX
}
