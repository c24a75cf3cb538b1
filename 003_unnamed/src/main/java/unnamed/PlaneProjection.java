package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

// the frame of the plane through three points: origin at the first, first axis towards the second, normal from the third
public class PlaneProjection extends Projection {

    public PlaneProjection(Tuple3f origin, Tuple3f first, Tuple3f second) {
        setOrigin(origin);
        Vector3d x = new Vector3d(first.x - origin.x, first.y - origin.y, first.z - origin.z);
        Vector3d y = new Vector3d(second.x - origin.x, second.y - origin.y, second.z - origin.z);
        setAxes(x, y, true, true);
    }

    // whether the points fail to span a plane: fewer than three, or all within minSpan of the line through the two farthest apart
    public static boolean isDegenerate(List<? extends Tuple3f> points, double minSpan) {
        // Null input, or fewer than three points, never spans a plane.
        if (points == null || points.size() < 3)
            return true;
        // The line runs from the first point to the point farthest from it, not between the
        // farthest pair overall.
        Tuple3f a = points.get(0);
        Tuple3f b = a;
        double far = 0;
        for (Tuple3f p : points) {
            double d = distance(a, p);
            if (d > far) {
                far = d;
                b = p;
            }
        }
        // Every point lies within minSpan of the first point.
        if (far < minSpan)
            return true;
        Vector3d axis = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
        axis.normalize();
        for (Tuple3f p : points) {
            Vector3d w = new Vector3d(p.x - a.x, p.y - a.y, p.z - a.z);
            Vector3d off = new Vector3d();
            // With a unit axis, the cross product's length is the point's distance from the line.
            // One point at least minSpan off the line is enough.
            off.cross(axis, w);
            if (off.length() >= minSpan)
                return false;
        }
        return true;
    }

    private static double distance(Tuple3f a, Tuple3f b) {
        double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
