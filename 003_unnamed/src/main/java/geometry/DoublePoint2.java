package geometry;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;

public class DoublePoint2 extends Point2d {
    /**
     * Starts at (0, 0), as Point2d does.
     */
    public DoublePoint2() {
    }

    public DoublePoint2(double x, double y) {
        super(x, y);
    }

    public DoublePoint2(Tuple2d t) {
        super(t);
    }
}
