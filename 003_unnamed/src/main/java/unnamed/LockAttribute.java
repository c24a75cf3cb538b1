package unnamed;

/**
 * Locator stores texts under the constant's name(), so LOCKED is looked up as "LOCKED".
 */
public enum LockAttribute implements PropertyKey {
    COMMENT,
    ID,
    LOCKED,
    NAME,
    TYPE_MS
}
