package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import settings.LayerEntry;

// Also a plain stand-in for the fit model a shape's buildGeometry returns (TexturedRenderer): it keeps the samples and
// layers it is given; no point reader is at hand to evaluate the fit, so its cost stays unknown (+infinity).
public class Guard3 {
    private static int[] state;

    private double[] samples = new double[0];
    private final List<Flags2> sources = new ArrayList<>();
    private final List<LayerEntry> keptLayers = new ArrayList<>();
    private final List<ExtraItem> excludedLayers = new ArrayList<>();
    private boolean sampleColors;
    private int qualityLevel;
    private double step;
    private double cost = Double.POSITIVE_INFINITY;

    public static int[] check() {
        return state;
    }

    public static int[] captureState() {
        return state == null ? null : state.clone();
    }

    public void setSamples(double[] samples) {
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

    public double getCost() {
        return cost;
    }

    @Override
    public String toString() {
        return Arrays.toString(samples) + " " + cost;
    }
}
