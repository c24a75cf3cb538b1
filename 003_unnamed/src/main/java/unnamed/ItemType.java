package unnamed;

public enum ItemType {
    DEFAULT,
    NONE,
    STRUCTURE,
    USER_DEFINED
}
