package unnamed;

/**
 * Whether something lies inside: fully, partly, not at all, or not known.
 */
public enum Containment {
    EXCLUDED,
    INCLUDED,
    PARTIALLY,
    UNKNOWN
}
