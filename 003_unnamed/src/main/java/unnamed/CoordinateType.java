package unnamed;

// the axes of a coordinate, in slot order
public enum CoordinateType {
    /**
     * The ordinal is the slot: X is 0, Y is 1, Z is 2.
     */
    X, Y, Z
}
