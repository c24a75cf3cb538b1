package geom;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class DoublePoint extends Point3d {
    public DoublePoint() {
    }

    public DoublePoint(double x, double y, double z) {
        super(x, y, z);
    }

    public DoublePoint(Tuple3d t) {
        super(t);
    }

    /**
     * Float coordinates widen to double exactly.
     */
    public DoublePoint(Tuple3f t) {
        super(t);
    }
}
