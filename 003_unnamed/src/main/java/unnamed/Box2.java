package unnamed;

import geom.Point32;

// an axis-aligned box: its lower and upper corner
public class Box2 {
    private final double[] min;
    private final double[] max;

    public Box2(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.min = new double[] { minX, minY, minZ };
        this.max = new double[] { maxX, maxY, maxZ };
    }

    // a box that is there and whose upper corner is not below its lower one
    public static boolean isValid(Box2 box) {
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
