package unnamed;

// the axes of a coordinate system as property keys: each holds the axis direction
public enum CoordinateSystemType implements PropertyKey {
    /**
     * The declaration order X, Y, Z is the ordinal order.
     */
    CS_AXISX,
    CS_AXISY,
    CS_AXISZ
}
