package unnamed;

public enum ItemAction {
    IGNORE, UPDATE, SUBSCRIBE
}
