package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * It shares its simple name with geometry.FloatPoint3, so imports must pick one.
 */
public class FloatPoint3 extends geometry.FloatPoint3 {
    public FloatPoint3() {
    }

    public FloatPoint3(float x, float y, float z) {
        super(x, y, z);
    }

    public FloatPoint3(Tuple3f t) {
        super(t);
    }

    public FloatPoint3(Tuple3d t) {
        super(t);
    }
}
