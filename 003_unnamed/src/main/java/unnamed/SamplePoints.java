package unnamed;

import geom.Point4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

public final class SamplePoints {

    // one point every degree on the unit circle
    public static final List<Point4> points = create(360);

    private SamplePoints() {
    }

    // count points evenly spread on the unit circle
    public static List<Point4> create(int count) {
        // A count of 0 gives an empty list; a negative count makes the ArrayList constructor throw
        // IllegalArgumentException.
        List<Point4> result = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // The angle step is 2π / count. With count 360, i = 90 gives a = π/2, the point (0,
            // 1).
            double a = 2.0 * Math.PI * i / count;
            // Narrowed to float for Point4, so each coordinate keeps about seven significant
            // digits.
            result.add(new Point4((float) Math.cos(a), (float) Math.sin(a)));
        }
        // Unmodifiable, so the shared points list cannot be changed by whoever reads it.
        return Collections.unmodifiableList(result);
    }

    // distance of (x, y) from the circle of radius r around (cx, cy); negative inside
    public static double distanceToCircle(double x, double y, double cx, double cy, double r) {
        return Math.hypot(x - cx, y - cy) - r;
    }

    /**
     * Widens the float points to double before solving.
     */
    public static Point3d circumcenter(Tuple3f a, Tuple3f b, Tuple3f c) {
        return circumcenter(new Point3d(a), new Point3d(b), new Point3d(c));
    }

    // centre of the circle through three points
    public static Point3d circumcenter(Tuple3d a, Tuple3d b, Tuple3d c) {
        Vector3d ab = new Vector3d();
        ab.sub(b, a);
        Vector3d ac = new Vector3d();
        ac.sub(c, a);
        Vector3d n = new Vector3d();
        n.cross(ab, ac);
        // d is twice |ab × ac|². It is zero when the three points are collinear or coincide, and
        // then a itself is returned.
        double d = 2.0 * n.lengthSquared();
        Point3d center = new Point3d(a);
        if (d == 0.0) {
            return center;
        }
        Vector3d t1 = new Vector3d();
        t1.cross(n, ab);
        t1.scale(ac.lengthSquared());
        Vector3d t2 = new Vector3d();
        t2.cross(ac, n);
        t2.scale(ab.lengthSquared());
        t1.add(t2);
        // center = a + ((n × ab)|ac|² + (ac × n)|ab|²) / (2|n|²). For example, a = (0,0,0), b =
        // (2,0,0), c = (0,2,0) gives n = (0,0,4), d = 32 and centre (1,1,0).
        t1.scale(1.0 / d);
        center.add(t1);
        return center;
    }
}
