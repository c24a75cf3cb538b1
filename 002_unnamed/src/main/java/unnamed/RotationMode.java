package unnamed;

/**
 * Two modes, in this order; MANUAL has ordinal 0.
 */
public enum RotationMode {
    MANUAL,
    SMOOTH
}
