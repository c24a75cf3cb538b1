package unnamed;

public enum SelectionType {
    UNDEFINED,
    FULL_LIST,
    SELECTION_CHANGED,
    MULTI_SELECTION
}
