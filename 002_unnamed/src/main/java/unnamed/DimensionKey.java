package unnamed;

public enum DimensionKey implements PropertyKey, PropertyKey3 {
    DIR_X_X, DIR_X_Y, DIR_X_Z,
    DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
    DIR_Z_X, DIR_Z_Y, DIR_Z_Z,
    WIDTH, HEIGHT, DEPTH;

    // both key kinds cast the same way: to the asked type when the key is one
    @Override
    public <T> T as(Class<T> type) {
        // Returns null, not an exception, when the constant is not of the asked type;
        // as(PropertyKey.class) gives the constant itself.
        return type.isInstance(this) ? type.cast(this) : null;
    }

    @Override
    public <T> T asType(Class<T> type) {
        return as(type);
    }

    @Override
    public <T> T unwrap(Class<T> type) {
        return as(type);
    }
}
