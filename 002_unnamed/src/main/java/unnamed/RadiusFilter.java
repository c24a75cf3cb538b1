package unnamed;

// accepts the radii that lie between a lower and an upper bound
public class RadiusFilter {
    private final boolean inclusive;
    private final double minRadius;
    private final double maxRadius;

    public RadiusFilter(boolean inclusive, double minRadius, double maxRadius) {
        this.inclusive = inclusive;
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
    }

    /**
     * Inclusive bounds accept the limits themselves; exclusive bounds 2 and 5 reject 2. NaN is
     * never accepted.
     */
    public boolean accepts(double radius) {
        if (inclusive) {
            return radius >= minRadius && radius <= maxRadius;
        }
        return radius > minRadius && radius < maxRadius;
    }
}
