package unnamed;

/**
 * Ordinal order follows declaration order, so add new views at the end.
 */
public enum PredefinedView {
    FRONT,
    RIGHT,
    BACK,
    LEFT,
    UP,
    DOWN,
    LEFT_45,
    RIGHT_45
}
