package geom;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class FloatPoint extends Point3f {
    public FloatPoint() {
    }

    public FloatPoint(float x, float y, float z) {
        super(x, y, z);
    }

    public FloatPoint(Tuple3f t) {
        super(t);
    }

    /**
     * Doubles narrow to float, so precision can be lost.
     */
    public FloatPoint(Tuple3d t) {
        super(t);
    }
}
