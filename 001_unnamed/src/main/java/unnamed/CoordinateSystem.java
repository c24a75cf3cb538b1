package unnamed;

public interface CoordinateSystem extends CheckFactory {
    interface Owner {
        CoordinateSystem getActiveCoordinateSystem();
    }

    Owner getOwner();

    default boolean matches(CoordinateSystem other) {
        return equals(other);
    }
}
