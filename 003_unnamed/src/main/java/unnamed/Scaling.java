package unnamed;

public final class Scaling {
    private static final double[] LAYER_THICKNESSES = { 0.5, 1.0, 2.0, 4.0, 8.0 };

    private Scaling() {
    }

    public static double searchLength(double size) {
        return size * 0.75;
    }

    public static double pixelSize(double size) {
        return size / 50.0;
    }

    public static double sampleLength(double size) {
        return size * 0.5;
    }

    public static double edgeSize(double size) {
        return size * 1.5;
    }

    public static double layerThickness(double size) {
        return size / 10.0;
    }

    public static double[] defaultLayerThicknesses() {
        // Cloned so a caller cannot change the shared defaults.
        return LAYER_THICKNESSES.clone();
    }

    public static double minFeature(double size) {
        // Twice pixelSize, that is size / 25; size 100 gives 4.
        return pixelSize(size) * 2.0;
    }

    public static double maxFeature(double size) {
        return size * 0.5;
    }

    public static double depthFor(double size, boolean alternate) {
        return alternate ? size : size * 0.5;
    }

    // near hits a slot of the ring should hold: a quarter of the cells on its circumference
    public static double occupancyLimit(double size, double step) {
        // For example, size 10 and step 1 give 2π · 10 / 1 · 0.25 ≈ 15.7.
        return Math.PI * 2.0 * size / step * 0.25;
    }

    // inner hits that show something crossing the hole
    public static double crossingLimit(double size, double step) {
        // Size 10 and step 0.5 give 20. A zero step gives Infinity, or NaN when size is also 0.
        return size / step;
    }

    public static double probeRadius(double diameter) {
        return diameter * 0.75;
    }

    public static double[] probeSizes(double diameter) {
        return new double[] { diameter * 0.5, diameter, diameter * 1.5 };
    }
}
