package unnamed;

/**
 * UNION keeps members of either set, INTERSECTION only those in both.
 */
public enum SetOperation {
    UNION,
    INTERSECTION
}
