package unnamed;

import geometry.Interval;
import geometry.Point32;
import geometry.Transform;

// the plain level-of-detail test the renderer falls back on where no view patch can be made: every direction
// around the point, a node weighing its size as seen over the threshold (at most 1)
public class FallbackLod extends LodBase {
    private BoundingMode mode = CameraUtil.defaultMode();

    public FallbackLod(Point32 point, Document5 document, double threshold) {
        super(point, document, threshold);
    }

    @Override
    public Interval getBounds() {
        return new Interval(2 * Math.PI, Math.PI);
    }

    @Override
    public BoundingMode getLodMode() {
        return mode;
    }

    @Override
    public double applyAsDouble(CacheNode node) {
        if (!accepts(node)) {
            // Nodes this test does not accept weigh 0.
            return 0;
        }
        LodSample sample = sample(content, node, null);
        // A sample with a negative near value weighs 1; otherwise the weight is size over
        // threshold, capped at 1, e.g. size 5 at threshold 10 gives 0.5 and size 30 gives 1.
        return sample.getNear() < 0 ? 1 : Math.min(1, sample.getSize() / threshold);
    }

    @Override
    public CameraUtil copyFor(ScaleInfo scale, BoundingMode mode) {
        FallbackLod copy = new FallbackLod(content, getDocument(), threshold);
        copy.mode = mode;
        return copy;
    }

    @Override
    public CameraUtil withDocument(Document5 document, Transform transform) {
        // The point is copied before transforming, so this instance keeps its own point.
        Point32 moved = new Point32(content);
        transform.transform(moved);
        FallbackLod copy = new FallbackLod(moved, document, threshold);
        copy.mode = mode;
        return copy;
    }
}
