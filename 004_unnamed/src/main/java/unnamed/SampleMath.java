package unnamed;

// ContourTracer's sizes; the same table as Scaling (ExportSupport, its twin)
public final class SampleMath {
    /**
     * Holds no state; every method only forwards its arguments to the Scaling method it calls, so
     * each value is computed there.
     */
    private SampleMath() {
    }

    public static double traceLength(double size) {
        return Scaling.searchLength(size);
    }

    public static double sliceStep(double size) {
        return Scaling.pixelSize(size);
    }

    public static double outerRadius(double size) {
        return Scaling.sampleLength(size);
    }

    public static double midRadius(double size) {
        return Scaling.edgeSize(size);
    }

    public static double halfWidth(double size) {
        return Scaling.layerThickness(size);
    }

    public static double maxRadius(double size) {
        return Scaling.minFeature(size);
    }

    public static double minRadius(double size) {
        return Scaling.maxFeature(size);
    }

    /**
     * The flag goes to Scaling.depthFor unchanged.
     */
    public static double spread(double size, boolean alternate) {
        return Scaling.depthFor(size, alternate);
    }

    public static double minCount(double size, double step) {
        return Scaling.occupancyLimit(size, step);
    }

    public static double maxCount(double size, double step) {
        return Scaling.crossingLimit(size, step);
    }

    public static double[] defaultSizes() {
        return Scaling.defaultLayerThicknesses();
    }

    public static double searchRadius(double diameter) {
        return Scaling.probeRadius(diameter);
    }

    public static double[] planeScales(double diameter) {
        return Scaling.probeSizes(diameter);
    }
}
