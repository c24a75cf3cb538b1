package unnamed;

import geometry.Interval;
import geometry.Point32;
import geometry.Vector3;

// Plain stand-in for the base of the level-of-detail tests: the view point, its document and the pixel threshold.
// A node (an octree Anchor) is sampled by its bounding sphere as seen from the point; the weight and the cull
// result come from the concrete test.
public abstract class LodBase implements CameraUtil {
    protected final Point32 content;
    protected final double threshold;
    // whether nodes deeper than their archive's levels count for nothing
    protected boolean depthLimited;
    private final Document5 document;

    protected LodBase(Point32 content, Document5 document, double threshold) {
        // copied, so later changes to the caller's point do not move the test
        this.content = new Point32(content);
        this.document = document;
        this.threshold = threshold;
    }

    public Document5 getDocument() {
        return document;
    }

    // the angles the test covers
    public abstract Interval getBounds();

    // a point has nothing to rebuild; the tests that derive a view from it rebuild that
    public void rebuild(boolean incremental) {
    }

    // the node as seen from the point along the eye direction (any direction when null)
    protected LodSample sample(Point32 from, CacheNode node, Vector3 eye) {
        // the node must be an Anchor, or the cast throws
        BoundingBox box = ((Anchor) node).getBox(true);
        Point32 center = box.center();
        double radius = box.radius();
        double distance = from.distance(center);
        // with no eye direction the straight distance to the centre is used
        double along = distance;
        if (eye != null && distance > 0) {
            Vector3 toCenter = new Vector3(center.x - from.x, center.y - from.y, center.z - from.z);
            // the centre's offset projected on the eye direction; eye need not have unit length,
            // as the dot product is divided by it
            along = toCenter.dot(eye) / eye.length();
        }
        // radius over the distance to the sphere's surface: radius 2 at distance 10 gives 2 / 8 =
        // 0.25; at or inside the sphere the size is infinite
        double size = distance > radius ? radius / (distance - radius) : Double.POSITIVE_INFINITY;
        return new LodSample(along - radius, along + radius, size);
    }

    // the node passes while its size as seen reaches the threshold
    protected boolean accepts(CacheNode node) {
        LodSample sample = sample(content, node, null);
        // passes when the far side is not behind the point and either the point is inside the node
        // or its size reaches the threshold
        return sample.getFar() >= 0 && (sample.getNear() < 0 || sample.getSize() >= threshold);
    }

    @Override
    public CullResult evaluate(CacheNode node) {
        double value = applyAsDouble(node);
        // a weight of zero or below yields null instead of a result
        return value > 0 ? new CullResult(value) : null;
    }
}
