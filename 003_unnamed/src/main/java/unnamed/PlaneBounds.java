package unnamed;

import geom.Point3;

import org.jogamp.vecmath.Tuple2d;

// the bounds of points in a plane's own coordinates: the smallest and largest x and y of what was added
public class PlaneBounds {
    /**
     * Starting at the infinities lets the first included point become both min and max. Until a
     * point is added, min stays above max and isValid is false.
     */
    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;

    public static boolean isValid(PlaneBounds b) {
        return b != null && b.minX <= b.maxX && b.minY <= b.maxY;
    }

    // a point given in the plane's coordinates, with its distance from the plane; the extent across the plane is
    // the caller's
    public void expand(Point3 p, double depth) {
        include(p.x, p.y);
    }

    public void include(Iterable<? extends Tuple2d> points) {
        // A null collection leaves the bounds unchanged.
        if (points == null) {
            return;
        }
        for (Tuple2d p : points) {
            include(p.x, p.y);
        }
    }

    private void include(double x, double y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
    }

    public Point3 getMin() {
        return new Point3(minX, minY);
    }

    public Point3 getMax() {
        return new Point3(maxX, maxY);
    }
}
