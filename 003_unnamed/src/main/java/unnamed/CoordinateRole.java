package unnamed;

// what a coordinate slot is read as
public enum CoordinateRole {
    /**
     * The same constants in the same order as CoordinateType.
     */
    X, Y, Z
}
