package unnamed;

/**
 * Declaration order sets the ordinals: UNDEFINED 0, FLAT 1, SIZE_LIMIT 2.
 */
public enum LayoutMode {
    UNDEFINED, FLAT, SIZE_LIMIT
}
