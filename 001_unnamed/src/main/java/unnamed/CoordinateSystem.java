package unnamed;

import geometry2.Matrix;

public interface CoordinateSystem extends CheckFactory {
    interface Owner {
        CoordinateSystem getActiveCoordinateSystem();
    }

    Owner getOwner();

    // the system's frame; a system without one of its own is the world's (identity)
    default Matrix getOrigin() {
        // A new matrix on every call, so a caller may change the result freely.
        Matrix identity = new Matrix();
        identity.setIdentity();
        return identity;
    }

    // a world point in the system's frame: through the inverse of its origin (GUESS: the flag is not read)
    default geom.Point32 toLocal(geom.Point32 point, boolean transform) {
        geom.Point32 local = new geom.Point32(point);
        Matrix inverse = new Matrix(getOrigin());
        inverse.invert();
        inverse.transform(local);
        return local;
    }

    // a world direction in the system's frame: turned only, as a vector is
    default geom.Vector3 toLocal(geom.Direction3f direction, boolean transform) {
        geom.Vector3 local = new geom.Vector3(direction);
        Matrix inverse = new Matrix(getOrigin());
        inverse.invert();
        inverse.transform(local);
        return local;
    }

    /**
     * Falls back to equals, so two systems match only when they are equal, unless an
     * implementation overrides this.
     */
    default boolean matches(CoordinateSystem other) {
        return equals(other);
    }
}
