package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

public class Direction3f extends Vector3f {
    public Direction3f() {
    }

    public Direction3f(float x, float y, float z) {
        super(x, y, z);
    }

    public Direction3f(Tuple3f t) {
        super(t);
    }

    /**
     * Doubles narrow to float, so precision can be lost.
     */
    public Direction3f(Tuple3d t) {
        super(t);
    }
}
