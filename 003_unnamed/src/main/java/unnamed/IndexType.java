package unnamed;

/**
 * A single constant; valueOf accepts only the exact name SPATIALINDEX.
 */
public enum IndexType {
    SPATIALINDEX
}
