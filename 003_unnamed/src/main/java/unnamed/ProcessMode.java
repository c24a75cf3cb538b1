package unnamed;

/**
 * Ordinal order follows declaration order; add new modes after AS_IS.
 */
public enum ProcessMode {
    NONE,
    AS_IS
}
