package unnamed;

import geometry.Vector3;
import settings.LayerEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

// gathers the points of a cloud over layers (the walk of 004's Intersections.collect)
public final class PointSweep {

    private PointSweep() {
    }

    // the points of the bundle's cloud, down to the level, inside one of the layers and outside the excluded ones, each
    // made by the factory (GUESS: the sources name the clouds the bundle holds; refine, the seeds, region, the least
    // count and the nodes narrow nothing here)
    public static <T> List<T> sweep(List<LayerEntry> layers, List<Handler2> sources, List<LayerEntry> excluded, BundleBase bundle,
            int level, boolean refine, int seedCount, Object region, int minCount, Function<Vector3, T> factory, Object nodes) {
        List<T> points = new ArrayList<>();
        // A missing bundle, filter or root gives an empty list, not an exception.
        Header root = bundle == null || bundle.getFilter() == null ? null : bundle.getFilter().getRoot();
        if (root == null)
            return points;
        // The walk is bounded by the level range from 0 up to level, and only Cache nodes add
        // points.
        root.traverse(TraversalOrder.DEPTH_FIRST, node -> {
            if (node instanceof Cache cache)
                cache.collect(p -> {
                    // Points that are neither hits nor octree points get z 0, so they are tested
                    // on the z = 0 plane.
                    double z = p instanceof HitBase hit ? hit.z : p instanceof OctreePoint op ? op.z : 0;
                    // A point must lie in at least one layer, so a null or empty layer list keeps
                    // nothing, while a null excluded list drops nothing.
                    if (inAny(layers, p.x, p.y, z) && !inAny(excluded, p.x, p.y, z))
                        points.add(factory.apply(new Vector3(p.x, p.y, z)));
                }, true);
            return true;
        }, new IntRange(0, level), false);
        return points;
    }

    /**
     * A null list or an entry without an item matches nothing.
     */
    private static boolean inAny(List<LayerEntry> layers, double x, double y, double z) {
        if (layers != null)
            for (LayerEntry layer : layers)
                if (layer.getItem() != null && layer.getItem().containsPoint(x, y, z))
                    return true;
        return false;
    }
}
