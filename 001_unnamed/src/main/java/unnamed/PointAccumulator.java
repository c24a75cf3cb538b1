package unnamed;

/**
 * Gathers points and keeps the box that holds them all.
 */
public class PointAccumulator {

    /**
     * Bounds start at the infinities so the first point sets them.
     */
    private double minX = Double.POSITIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;
    private int count;

    public void add(double x, double y) {
        minX = Math.min(minX, x);
        minY = Math.min(minY, y);
        maxX = Math.max(maxX, x);
        maxY = Math.max(maxY, y);
        count++;
    }

    public double getWidth() {
        // With no points the width is 0, not the -Infinity the bounds would give.
        return count == 0 ? 0.0 : maxX - minX;
    }

    public double getHeight() {
        return count == 0 ? 0.0 : maxY - minY;
    }

    public static boolean isEmpty(PointAccumulator accumulator) {
        // A null accumulator counts as empty.
        return accumulator == null || accumulator.count == 0;
    }
}
