package unnamed;

// the shape detection's tuning settings (ShapeGenerator reads them); the values are plain defaults, not tuned ones
public class DetectionSettings {
    // GUESS: resampling of the input off by default
    public static boolean samplingEnabled = false;
    // GUESS: factor 1.0, no offset
    public static double samplingScale = 1.0;
    /**
     * These are mutable statics, so a change made anywhere holds for every later detection in the
     * process.
     */
    public static double samplingOffset = 0.0;
    // GUESS: no recovery depth (buildPiece does not read it)
    public static double recoverDepth = 0.0;
    // GUESS: the smallest working count of histogram bins in a scan
    public static int minScanBins = 1;
    // GUESS: factor 1.0 of the placement radius
    public static double cylinderStrictness = 1.0;
    // GUESS: as Params.shapeSpacing and Params.refineLevel, which other callers of Fitter.fit pass at these places
    public static double fitTolerance = 0.1;
    /**
     * These are literals, so later changes to Params.shapeSpacing or Params.refineLevel are not
     * followed here.
     */
    public static int fitSetting = 1;
    // GUESS: directions pointing backwards (negative alignment) are dropped
    public static double alignmentThreshold = 0.0;
    // GUESS: the smallest working counts of clusters and angular samples
    public static int minCoverage = 1;
    public static int angularSamples = 1;
    // GUESS: factor 1.0 of the radius
    public static double probeRadiusFactor = 1.0;
}
