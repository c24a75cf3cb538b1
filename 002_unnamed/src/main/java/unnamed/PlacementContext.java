package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * The state of one shape-generation run: the job it serves, its seed point, the placement policy,
 * the optional direction and end points of the request and the run's log.
 */
public class PlacementContext {
    final DetectionContext context;
    final PlacementPolicy sampler;
    final StringMultimap log = new StringMultimap();
    Path outputDir;
    Object tileCache;
    boolean verboseLog;
    Cylinder lastPiece;
    boolean trimFlag;
    boolean hollowFlag;
    Vector3 minSizes;
    Vector3 direction;
    AppContext6 mode;
    Point32 rangeMin;
    Point32 rangeMax;
    AppContext6 widthLimits;
    AppContext6 heightLimits;
    private Point32 center;
    private AppContext6 centerContext;
    private List<PatchEntry> items;
    private final PropertyMap defaults = new PropertyMap();

    public PlacementContext(DetectionContext context, boolean samplingEnabled, double samplingScale, double samplingOffset) {
        this.context = context;
        this.sampler = new PlacementPolicy(samplingEnabled, samplingScale, samplingOffset);
    }

    public static boolean isStopped(PlacementContext ctx) {
        // A null context counts as not stopped.
        return ctx != null && ctx.isAborted();
    }

    public void init(Point32 center, AppContext6 centerContext) {
        this.center = center;
        this.centerContext = centerContext;
    }

    // the defaults the shapes are built with (kept, as ShapeOptions.applyDefaults; nothing here reads a key of them)
    public void setDefaults(PropertyMap defaults) {
        // Null is ignored; entries are merged, so earlier keys stay unless they are overwritten.
        if (defaults != null) {
            this.defaults.putAll(defaults);
        }
    }

    public void setItems(List<PatchEntry> items) {
        this.items = items;
    }

    // the request the detection was started for (none without a detection context)
    public Object getSource() {
        return context != null ? context.source : null;
    }

    public List<SpatialIndexBase> getIndexes() {
        // Never null: gives an empty list when there is no detection context or no keys.
        return context != null && context.keys != null ? context.keys : Collections.emptyList();
    }

    public boolean isAborted() {
        // Aborts only through the detection context; without one, this is never true.
        return context != null && context.isCancelled();
    }

    // a point is only valid in the project it was given in
    public Point32 resolveCenter(AppContext6 target) {
        return resolve(center, centerContext, target);
    }

    public Point32 resolveStart(AppContext6 target) {
        // The start is owned by widthLimits and the end by heightLimits.
        return resolve(rangeMin, widthLimits, target);
    }

    public Point32 resolveEnd(AppContext6 target) {
        return resolve(rangeMax, heightLimits, target);
    }

    private static Point32 resolve(Point32 point, AppContext6 owner, AppContext6 target) {
        if (point == null) {
            return null;
        }
        // A null owner lets the point serve any target; a different owner, compared by identity,
        // gives null.
        return owner == null || owner == target ? point : null;
    }
}
