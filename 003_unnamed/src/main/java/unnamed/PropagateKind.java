package unnamed;

public enum PropagateKind {
    SHARE,
    LOCK,
    EXPORT,
    LIST_ASSEMBLY,
    PIVOTS_DRAWN
}
