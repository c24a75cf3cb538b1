package unnamed;

import geometry2.Matrix;

public interface CoordinateSystem extends CheckFactory {
    interface Owner {
        CoordinateSystem getActiveCoordinateSystem();
    }

    Owner getOwner();

    // the system's frame; a system without one of its own is the world's (identity)
    default Matrix getOrigin() {
        Matrix identity = new Matrix();
        identity.setIdentity();
        return identity;
    }

    default boolean matches(CoordinateSystem other) {
        return equals(other);
    }
}
