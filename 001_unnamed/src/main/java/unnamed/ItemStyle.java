package unnamed;

public enum ItemStyle {
    DEFAULT,
    LIST,
    HOVER
}
