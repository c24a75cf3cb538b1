package unnamed;

/**
 * How deep a pick reaches; DETAIL targets an object rather than an index.
 */
public enum PickLevel {
    NONE,
    VERTEX,
    EDGE,
    FACE,
    DETAIL
}
