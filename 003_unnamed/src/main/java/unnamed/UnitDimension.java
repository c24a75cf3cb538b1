package unnamed;

public enum UnitDimension {
    LENGTH,
    ANGLE;

    // the value format the unit settings of this dimension are kept under
    public ValueFormat getKey() {
        // Every dimension other than ANGLE uses the LENGTH format.
        return this == ANGLE ? ValueFormat.ANGLE : ValueFormat.LENGTH;
    }
}
