package unnamed;

import org.jogamp.vecmath.Tuple3d;

public final class ValueTypes {

    private ValueTypes() {
    }

    // positions and displacements in space can be picked with the mouse
    public static boolean supportsPicking(Position2 type) {
        // A null type gives false. All three conditions must hold.
        return type != null && type.accepts(Tuple3d.class) && type.getUnitKind() == UnitKind.LENGTH;
    }
}
