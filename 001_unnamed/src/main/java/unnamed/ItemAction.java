package unnamed;

public enum ItemAction {
    UNKNOWN, IGNORE, UPDATE, SUBSCRIBE
}
