package unnamed;

/**
 * Uses PropertyKey's defaults: the kind is UNKNOWN, so getPosition gives STRING.
 */
public enum PropagateKind implements PropertyKey {
    SHARE,
    LOCK,
    EXPORT,
    LIST_ASSEMBLY,
    PIVOTS_DRAWN
}
