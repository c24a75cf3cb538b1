package unnamed;

// ShapeGenerator's sizes; the same table as Scaling (ExportSupport, its twin)
public final class ShapeMetrics {
    private ShapeMetrics() {
    }

    public static double sizeFor(double size) {
        // Every method passes straight through to Scaling under another name (sizeFor is
        // searchLength, offsetFor is maxFeature). The name pairing is all this class holds, so
        // renaming a method on either side must keep each pair matched.
        return Scaling.searchLength(size);
    }

    public static double binSizeFor(double size) {
        return Scaling.pixelSize(size);
    }

    public static double spanFor(double size) {
        return Scaling.sampleLength(size);
    }

    public static double margin(double size) {
        return Scaling.edgeSize(size);
    }

    public static double band(double size) {
        return Scaling.layerThickness(size);
    }

    public static double extentFor(double size) {
        return Scaling.minFeature(size);
    }

    public static double offsetFor(double size) {
        return Scaling.maxFeature(size);
    }

    public static double thickness(double size, boolean alternate) {
        return Scaling.depthFor(size, alternate);
    }

    public static double acceptanceThreshold(double size, double step) {
        return Scaling.occupancyLimit(size, step);
    }

    public static double exitThreshold(double size, double step) {
        return Scaling.crossingLimit(size, step);
    }

    public static double[] defaultLevels() {
        return Scaling.defaultLayerThicknesses();
    }

    public static double searchRadius(double diameter) {
        return Scaling.probeRadius(diameter);
    }

    public static double[] levelsFor(double diameter) {
        return Scaling.probeSizes(diameter);
    }
}
