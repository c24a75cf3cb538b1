package unnamed;

public interface CoordinateSystem {
    interface Owner {
        CoordinateSystem getActiveCoordinateSystem();
    }

    Owner getOwner();

    default boolean matches(CoordinateSystem other) {
        return equals(other);
    }
}
