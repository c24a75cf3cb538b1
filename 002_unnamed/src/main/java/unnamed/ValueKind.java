package unnamed;

/**
 * ordinal() follows declaration order, from SCALAR 0 to V_STRING 2.
 */
public enum ValueKind {
    SCALAR,
    V_DECIMAL,
    V_STRING
}
