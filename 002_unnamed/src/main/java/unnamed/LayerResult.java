package unnamed;

import java.util.List;

// one layer of ShapeGenerator's march: where it started, how far it reached (cut bin of its bins) and the points it found
public class LayerResult {
    private final Frame2 frame;
    private final double travel;
    private final double width;
    private final double binWidth;
    private final int binCount;
    private final int cutIndex;
    /**
     * The list is stored as given, not copied, so changes made by its owner show here.
     */
    public final List<SamplePoint> samples;

    public LayerResult(Frame2 frame, double travel, double width, double binWidth, int binCount, int cutIndex, List<SamplePoint> samples) {
        this.frame = frame;
        this.travel = travel;
        this.width = width;
        this.binWidth = binWidth;
        this.binCount = binCount;
        this.cutIndex = cutIndex;
        this.samples = samples;
    }

    public Frame2 getFrame() {
        return frame;
    }

    // the length the layer covers: up to its cut
    public double getStep() {
        return width;
    }

    /**
     * Index of the cut bin; getCount gives how many bins the layer had in all.
     */
    public int getLastIndex() {
        return cutIndex;
    }

    public int getCount() {
        return binCount;
    }
}
