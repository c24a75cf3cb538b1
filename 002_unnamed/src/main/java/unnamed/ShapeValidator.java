package unnamed;

import geometry.Point3f;

import java.util.List;

// checks on the outline of a shape's base
public final class ShapeValidator {

    private ShapeValidator() {
    }

    // whether the outline is a rectangle: four corners (a closing copy of the first is allowed) whose diagonals
    // have the same midpoint and the same length, within the tolerance
    public static boolean isRectangle(List<Point3f> points, double tolerance) {
        if (points == null)
            return false;
        int n = points.size();
        // Five points whose last is within tolerance of the first are taken as four corners.
        if (n == 5 && points.get(0).distance(points.get(4)) <= tolerance)
            n = 4;
        if (n != 4)
            return false;
        Point3f a = points.get(0), b = points.get(1), c = points.get(2), d = points.get(3);
        // This is twice the gap between the two diagonals' midpoints, hence the halving. For
        // (0,0), (2,0), (2,1), (0,1), a+c and b+d are both (2,1), so the gap is 0.
        double mx = (a.x + c.x) - (b.x + d.x);
        double my = (a.y + c.y) - (b.y + d.y);
        double mz = (a.z + c.z) - (b.z + d.z);
        if (Math.sqrt(mx * mx + my * my + mz * mz) / 2.0 > tolerance)
            return false;
        double diagonal1 = a.distance(c);
        double diagonal2 = b.distance(d);
        // The length check rejects four coinciding points, whose equal zero diagonals would pass.
        return diagonal1 > tolerance && Math.abs(diagonal1 - diagonal2) <= tolerance;
    }
}
