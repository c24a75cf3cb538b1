package unnamed;

import geom.Point32;

import org.jogamp.vecmath.Tuple3f;

// an axis-aligned box: its lower and upper corner
public class Box2 {
    private final double[] min;
    private final double[] max;

    public Box2(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.min = new double[] { minX, minY, minZ };
        this.max = new double[] { maxX, maxY, maxZ };
    }

    // an empty box: it becomes valid with its first point
    public Box2() {
        // The corners are inverted and infinite, so the first add sets both to that point. Until
        // then isValid is false.
        this(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY,
                Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
    }

    // the box grows to hold the point
    public void add(Tuple3f p) {
        min[0] = Math.min(min[0], p.x);
        min[1] = Math.min(min[1], p.y);
        min[2] = Math.min(min[2], p.z);
        max[0] = Math.max(max[0], p.x);
        max[1] = Math.max(max[1], p.y);
        max[2] = Math.max(max[2], p.z);
    }

    public boolean isValid() {
        return isValid(this);
    }

    // the other box lies wholly inside this one
    public boolean contains(Box2 box) {
        if (!isValid(box)) {
            return false;
        }
        for (int i = 0; i < 3; i++) {
            // Touching faces still count as inside.
            if (box.min[i] < min[i] || box.max[i] > max[i]) {
                return false;
            }
        }
        return true;
    }

    // the distance from the point to the nearest point of the box; 0 inside it
    public double distanceTo(double x, double y, double z) {
        double[] p = { x, y, z };
        double sum = 0;
        for (int i = 0; i < 3; i++) {
            // Per axis, the gap is how far the point lies below min or above max, else 0. For
            // example, a box 0..1 and x = 3 give 2.
            double d = Math.max(Math.max(min[i] - p[i], p[i] - max[i]), 0);
            sum += d * d;
        }
        return Math.sqrt(sum);
    }

    public double getSizeX() {
        // On an empty box this is negative infinity.
        return max[0] - min[0];
    }

    public double getSizeY() {
        return max[1] - min[1];
    }

    // a box that is there and whose upper corner is not below its lower one
    public static boolean isValid(Box2 box) {
        // An empty box fails because +inf exceeds -inf. A flat box of zero size passes.
        return box != null && box.min[0] <= box.max[0] && box.min[1] <= box.max[1] && box.min[2] <= box.max[2];
    }

    // the lower corner
    public Point32 getOrigin() {
        return new Point32(min[0], min[1], min[2]);
    }

    // the extent along z
    public double getHeight() {
        return max[2] - min[2];
    }
}
