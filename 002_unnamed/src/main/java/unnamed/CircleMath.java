package unnamed;

import geometry.Point3f;

import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

public final class CircleMath {
    private CircleMath() {
    }

    /**
     * Returns the centre of the circle through the three points, with n = ab × ac. For example, a
     * = (0,0,0), b = (2,0,0) and c = (0,2,0) give n = (0,0,4) and a denominator of 32, so the
     * centre is (1,1,0).
     */
    public static Point3f centerOf(Tuple3f a, Tuple3f b, Tuple3f c) {
        Vector3d ab = new Vector3d(b.x - a.x, b.y - a.y, b.z - a.z);
        Vector3d ac = new Vector3d(c.x - a.x, c.y - a.y, c.z - a.z);
        Vector3d n = new Vector3d();
        n.cross(ab, ac);
        double denom = 2.0 * n.lengthSquared();
        // Collinear or repeated points give n = 0 and have no single circle, so the centroid
        // stands in. Points that are only nearly collinear still pass this check.
        if (denom == 0.0)
            return new Point3f((a.x + b.x + c.x) / 3f, (a.y + b.y + c.y) / 3f, (a.z + b.z + c.z) / 3f);
        Vector3d t1 = new Vector3d();
        t1.cross(n, ab);
        t1.scale(ac.lengthSquared());
        Vector3d t2 = new Vector3d();
        t2.cross(ac, n);
        t2.scale(ab.lengthSquared());
        t1.add(t2);
        t1.scale(1.0 / denom);
        return new Point3f((float) (a.x + t1.x), (float) (a.y + t1.y), (float) (a.z + t1.z));
    }

    /**
     * The result is signed: negative inside, 0 on the circle, positive outside. For example, (3,4)
     * around (0,0) with radius 2 gives 3.
     */
    public static double distance(double x, double y, double centerX, double centerY, double radius) {
        return Math.hypot(x - centerX, y - centerY) - radius;
    }
}
