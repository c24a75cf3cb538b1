package unnamed;

public class ScaleInfo {
    /**
     * Shared default range from 0 to 1.
     */
    public static final ScaleInfo DEFAULT = new ScaleInfo();

    private final double low;
    private final double high;

    public ScaleInfo() {
        this(0.0, 1.0);
    }

    public ScaleInfo(double low, double high) {
        this.low = low;
        this.high = high;
    }

    public double getLow() {
        return low;
    }

    public double getHigh() {
        return high;
    }

    @Override
    public String toString() {
        // e.g. [0.0, 1.0] for the default.
        return "[" + low + ", " + high + "]";
    }
}
