package unnamed;

/**
 * ordinal() follows this declaration order, X first and W last.
 */
public enum CoordinateAxis {
    X, Y, Z, T, U, V, W
}
