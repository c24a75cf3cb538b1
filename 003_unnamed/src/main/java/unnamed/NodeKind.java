package unnamed;

public enum NodeKind {
    ACTIVITY,
    BUSINESS
}
