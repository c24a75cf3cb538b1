package unnamed;

/**
 * Ordinals follow this order: HIDDEN 0, SHOWN 1, DEBUG 2.
 */
public enum ShowState {
    HIDDEN,
    SHOWN,
    DEBUG
}
