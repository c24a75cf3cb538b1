package unnamed;

import java.util.ArrayList;
import java.util.List;

// Plain stand-in for the shape fitting engine: it keeps the frame it was asked to fit in and finds no samples
// (the fit of circles to the points in that frame is not rebuilt), so its callers go on as with an empty fit.
public class Fitter {
    private final Frame2 frame;
    private final List<SamplePoint> samples = new ArrayList<>();

    private Fitter(Frame2 frame) {
        this.frame = frame;
    }

    // frame and extents of the fit, the points (or what holds them) and the picked ones, tolerance and spread,
    // where to write its images and under which name, the pick point and the fit's own settings
    public static Fitter fit(Frame2 frame, double width, double height, Object source, Object points, double tolerance,
            double spread, Object outputDir, String name, boolean saveImages, Object pick, Object... settings) {
        return new Fitter(frame);
    }

    public Frame2 getFrame() {
        return frame;
    }

    public List<SamplePoint> getSamples() {
        return samples;
    }

    public List<SamplePoint> getResult() {
        return samples;
    }

    // the sample nearest to (x, y) in the frame
    public SamplePoint sampleAt(double x, double y) {
        SamplePoint nearest = null;
        double best = Double.POSITIVE_INFINITY;
        for (SamplePoint sample : samples) {
            double d = (sample.x - x) * (sample.x - x) + (sample.y - y) * (sample.y - y);
            if (d < best) {
                best = d;
                nearest = sample;
            }
        }
        return nearest;
    }
}
