package geom;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2f;

/**
 * Only constructors are added to Point2f.
 */
public class FloatPoint2 extends Point2f {
    public FloatPoint2() {
    }

    public FloatPoint2(float x, float y) {
        super(x, y);
    }

    public FloatPoint2(Tuple2f t) {
        super(t);
    }
}
