package unnamed;

public enum ChildLookup {
    CHILD_DIRECT,
    DFS
}
