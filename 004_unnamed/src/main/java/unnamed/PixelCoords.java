package unnamed;

// Pixels of an image numbered row by row: index = y * width + x.
public final class PixelCoords {
    private PixelCoords() {
    }

    /**
     * x must lie in 0..width-1. For example, width 10 and (3, 2) give 23, and 23 gives back x 3, y
     * 2.
     */
    public static int toIndex(int x, int y, int width) {
        return y * width + x;
    }

    public static int toX(int index, int width) {
        return index % width;
    }

    public static int toY(int index, int width) {
        return index / width;
    }

    public static double distance(int index1, int index2, int width) {
        // The distance is in pixels between the two positions, not between the indices.
        return Math.hypot(toX(index1, width) - toX(index2, width), toY(index1, width) - toY(index2, width));
    }
}
