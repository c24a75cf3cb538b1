package unnamed;

/**
 * Item3.getValue reads the attribute stored under a key's name(), so renaming a constant changes
 * which attribute it reads.
 */
public enum ImportProperty implements PropertyKey {
    CLEAR,
    EXTRACT,
    HIDE_SOURCE_POINTS,
    IMPORT,
    IMPORTED_FILE,
    INFLATION,
    NUM_POINTS,
    PREFER_IMPORTED
}
