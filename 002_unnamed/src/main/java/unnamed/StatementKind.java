package unnamed;

/**
 * Enum constants, and through StatementKey also labeled keys.
 */
public enum StatementKind implements StatementKey {
    SIMPLE,
    UPDATE_DE
}
