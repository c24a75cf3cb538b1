package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Every constructor passes its arguments straight to Point32.
 */
public class DoublePoint3 extends Point32 {
    public DoublePoint3() {
    }

    public DoublePoint3(double x, double y, double z) {
        super(x, y, z);
    }

    public DoublePoint3(Tuple3d t) {
        super(t);
    }

    public DoublePoint3(Tuple3f t) {
        super(t);
    }
}
