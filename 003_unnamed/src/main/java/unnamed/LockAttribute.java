package unnamed;

public enum LockAttribute {
    COMMENT,
    ID,
    LOCKED,
    NAME,
    TYPE_MS
}
