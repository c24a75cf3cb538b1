package unnamed;

/**
 * MEDIUM is the only level defined.
 */
public enum DetailLevel {
    MEDIUM
}
