package unnamed;

/**
 * values() lists the constants in this order, so new states belong at the end to keep the existing
 * ordinals.
 */
public enum ItemState {
    DISABLED,
    ENABLED,
    HIDDEN,
    READ_ONLY
}
