package unnamed;

public enum SelectionType {
    UNDEFINED,
    FULL_LIST
}
