package unnamed;

public enum CoordinateSystemKind {
    USER_DEFINED
}
