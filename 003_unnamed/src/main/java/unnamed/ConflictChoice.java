package unnamed;

/**
 * Each ALL answer is its own constant, so a switch lists it beside the single one.
 */
public enum ConflictChoice {
    CANCEL,
    NOTHING,
    REPLACE,
    REPLACEALL,
    SKIP,
    SKIPALL
}
