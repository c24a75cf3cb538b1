package unnamed;

import org.jogamp.vecmath.Point2d;

public class Point2D extends Point2d {

    /**
     * Point2d is Serializable, and the fixed UID keeps saved instances readable.
     */
    private static final long serialVersionUID = 1L;

    public Point2D(double x, double y) {
        super(x, y);
    }
}
