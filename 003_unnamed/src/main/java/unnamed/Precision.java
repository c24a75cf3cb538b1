package unnamed;

public final class Precision {

    /**
     * angleTolerance is a thousand times looser than EPSILON.
     */
    public static final double EPSILON = 1e-9;
    public static final double angleTolerance = 1e-6;

    private Precision() {
    }
}
