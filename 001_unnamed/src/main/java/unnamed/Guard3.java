package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import settings.IsolateMode;
import settings.LayerEntry;

// the fit model a shape's buildGeometry returns (TexturedRenderer): the samples and the layers the fit's points lie between
public class Guard3 {
    /**
     * Shared by every instance.
     */
    private static int[] state;

    private double[] samples = new double[0];
    private final List<Flags2> sources = new ArrayList<>();
    private final List<LayerEntry> keptLayers = new ArrayList<>();
    private final List<ExtraItem> excludedLayers = new ArrayList<>();
    private boolean sampleColors;
    private int qualityLevel;
    private double step;

    /**
     * Hands out the shared array itself, so a caller's edits show in every later call.
     */
    public static int[] check() {
        return state;
    }

    /**
     * A copy, so the caller cannot alter the shared state.
     */
    public static int[] captureState() {
        return state == null ? null : state.clone();
    }

    public void setSamples(double[] samples) {
        // Copied, so later edits to the caller's array do not move the fit; null becomes empty,
        // which getCost reads as no sphere.
        this.samples = samples == null ? new double[0] : samples.clone();
    }

    public void setLayers(List<Flags2> sources, List<LayerEntry> kept, List<ExtraItem> excluded, boolean sampleColors,
            int qualityLevel, double step) {
        this.sources.clear();
        this.keptLayers.clear();
        this.excludedLayers.clear();
        if (sources != null)
            this.sources.addAll(sources);
        if (kept != null)
            this.keptLayers.addAll(kept);
        if (excluded != null)
            this.excludedLayers.addAll(excluded);
        this.sampleColors = sampleColors;
        this.qualityLevel = qualityLevel;
        this.step = step;
    }

    // the mean square distance from the sphere of the samples (centre, radius) of the points swept inside the kept layers
    // and outside the excluded ones; unknown (+infinity) where the samples give no sphere or no point is swept
    public double getCost() {
        // Exactly four samples are read, as centre x, y, z and radius. The first kept layer's item
        // gives the bundle, so it must not be null.
        if (samples.length != 4 || keptLayers.isEmpty() || keptLayers.get(0).getItem() == null)
            return Double.POSITIVE_INFINITY;
        List<LayerEntry> excluded = new ArrayList<>();
        for (ExtraItem item : excludedLayers)
            excluded.add(new LayerEntry(item.getPage(), IsolateMode.EXCLUDE));
        List<Double> residuals = PointSweep.sweep(keptLayers, null, excluded, keptLayers.get(0).getItem().getBundle(),
                Integer.MAX_VALUE, false, 0, null, 0,
                p -> Math.sqrt(sq(p.x - samples[0]) + sq(p.y - samples[1]) + sq(p.z - samples[2])) - samples[3], null);
        return residuals.stream().mapToDouble(r -> r * r).average().orElse(Double.POSITIVE_INFINITY);
    }

    private static double sq(double v) {
        return v * v;
    }

    @Override
    public String toString() {
        return Arrays.toString(samples);
    }
}
