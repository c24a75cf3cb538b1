package unnamed;

/**
 * How two sets combine: members of either, or members of both.
 */
public enum JoinType {
    UNION,
    INTERSECTION
}
