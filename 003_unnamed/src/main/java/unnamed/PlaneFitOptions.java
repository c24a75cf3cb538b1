package unnamed;

public class PlaneFitOptions {

    // geometric tolerances, in metres
    public static final double EPS = 1e-6;
    public static final double epsilon = 1e-12;
    public static final double MIN_THICKNESS = 0.001;
    public static final double MIN_RADIUS = 0.01;
    public static final double RADIUS_OFFSET = 0.005;
    public static final double DEFAULT_SPACING = 0.05;
    public static final double normalLength = 1.0;
    public static final double angleMargin = 0.01;

    // sampling of the points a plane is fitted to
    public static final int minSamples = 3;
    // the least number of samples a fit takes by default
    public static final int DEFAULT = minSamples;
    public static final double sampleRatio = 0.1;
    public static final int MIN_COUNT = 10;
    public static final double MIN_SHARE = 0.01;

    // the fit settings the settings panel edits
    public static int sampleCount = 3;
    /**
     * Like sampleCount, these are public and not final, so an edit from the panel affects every
     * fit that runs after it.
     */
    public static float distanceWeight = 0.5f;
    public static float minInlierRatio = 0.6f;
    public static float toleranceMeters = 0.002f;
    public static int iterations = 10;

    // the sampling and scanning modes the segment image scanner is made with (SegmentImageTask); guessed: mode 0, the plain one
    public static int SAMPLE_MODE = 0;
    public static int SCAN_MODE = 0;

    // While this stays null, the callers' loops run their first pass before testing their bound.
    private static int[] flags;

    /**
     * Returns the array itself, not a copy.
     */
    public static int[] getFlags() {
        return flags;
    }

    /**
     * The array is stored as given, not copied, so later writes by the caller show here too.
     */
    public static void setFlags(int[] value) {
        flags = value;
    }
}
