package unnamed;

public class Params {
    public static final double MIN_SIZE = 0.001;
    public static final int MIN_REFERENCE_SAMPLES_ABS = 10;
    public static final double MIN_REFERENCE_SAMPLES_REL_PERCENT = 0.01;

    public static double minRadius = 0.01;
    public static double radiusStep = 0.05;
    public static double dragStep = 0.01;
    public static double inputMin = 0.0;
    public static double inputMax = 100.0;
    public static double scaleMin = 0.1;
    public static double scaleMax = 10.0;
    public static double defaultRandomFactor = 0.1;
    public static int fitMode = 0;
    public static int refineLevel = 1;
    public static int minPoints = 10;
    public static int expansionSize = 8;
    public static double edgeTolerance = 0.005;
    public static int minSegments = 3;
    public static double angleTolerance = 0.1;
    public static double scaleFactor = 1.0;
    public static double shapeSpacing = 0.1;
    public static int defaultOptions = 0;
    public static double tolerance = 1e-9;
    public static int planeFit = 0;
    public static int axis = 2;
    public static double relativeTolerance = 1e-6;
    public static double directionSampleRadius = 0.05;
    public static double searchRadius = 0.1;
    public static double defaultMinRadius = 0.01;
    public static int iterationCount = 10;
    public static double minNodeDistance = 0.01;

    /**
     * Brings the edited values back into range: the edge tolerance is at least zero, there is at
     * least one segment, the angle is kept between 0 and pi, and the scale is at least MIN_SIZE.
     */
    public static void apply() {
        edgeTolerance = Math.max(0.0, edgeTolerance);
        minSegments = Math.max(1, minSegments);
        // Example: 4.0 becomes pi, and -0.2 becomes 0.
        angleTolerance = Math.max(0.0, Math.min(Math.PI, angleTolerance));
        scaleFactor = Math.max(MIN_SIZE, scaleFactor);
    }

    // the parameter set as it stands (its fields are static: one set for the program)
    public static Params defaults() {
        // An instance has no values of its own; every caller sees the same static fields.
        return new Params();
    }
}
