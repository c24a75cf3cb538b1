package unnamed;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;

// the plan-view bounds of a set of stretches: the smallest and largest coordinates met so far
public class Circle2 {
    /**
     * With infinite starting values the first point sets both corners. Until then min exceeds max,
     * which isValid reads as empty.
     */
    private final Point2d min = new Point2d(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
    private final Point2d max = new Point2d(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);

    public void extend(Tuple2d... points) {
        for (Tuple2d p : points) {
            // Null points are skipped.
            if (p == null)
                continue;
            min.x = Math.min(min.x, p.x);
            min.y = Math.min(min.y, p.y);
            max.x = Math.max(max.x, p.x);
            max.y = Math.max(max.y, p.y);
        }
    }

    public Point2d getMin() {
        // Returns the field itself, so changing the point changes the bounds.
        return min;
    }

    public Point2d getMax() {
        return max;
    }

    // whether the bounds hold at least one point
    public static boolean isValid(Circle2 bounds) {
        return bounds != null && bounds.min.x <= bounds.max.x && bounds.min.y <= bounds.max.y;
    }
}
