package unnamed;

public enum UnitDimension {
    LENGTH,
    ANGLE;

    // the key the unit settings of this dimension are known by
    public String getKey() {
        return name();
    }
}
