package unnamed;

import geom.Point32;
import geom.Vector3;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One detection run of ExportSupport: the task's context, the models it detects on, the origin and the optional
 * hint direction and end points (each given in its own context), whether it refines the ends or measures a line,
 * where it writes its traces, and the item it extends or reuses. It logs into its store and can be called off.
 */
public class DetectionJob extends CancellableJob {
    /**
     * Shared by all jobs, so ids are unique within a run and start at 1.
     */
    private static final AtomicLong NEXT_ID = new AtomicLong();

    // the number the job's progress is reported under (TaskContext.report), one a job
    public final long taskId = NEXT_ID.incrementAndGet();
    public final Context4 context;
    public final boolean useOrigin;
    public final double originX;
    public final double originY;
    public final Settings settings = new Settings();
    public Path outputDir;
    public boolean active;
    public boolean refineEnabled;
    public boolean linearMode;
    public Vector3 hintDirection;
    public AppContext4 hintContext;
    public Point32 firstPoint;
    public Point32 secondPoint;
    public AppContext4 firstContext;
    public AppContext4 secondContext;
    public Portfolio existingItem;
    public Portfolio cachedItem;
    private Point32 origin;
    private AppContext4 originContext;
    private final List<OpaqueModel> models = new ArrayList<>();

    public DetectionJob(Context4 context, boolean useOrigin, double originX, double originY) {
        // Each job logs into a new store of its own.
        super(new MultiValueStore());
        this.context = context;
        this.useOrigin = useOrigin;
        this.originX = originX;
        this.originY = originY;
    }

    public boolean isCancelled() {
        // The cancelled flag is kept by CancellableJob and looked up for this job.
        return CancellableJob.isCancelled(this);
    }

    public void setOrigin(Point32 origin, AppContext4 context) {
        this.origin = origin;
        this.originContext = context;
    }

    // the origin in the given context's coordinates
    public Point32 getOrigin(AppContext4 context) {
        // The origin is kept in the context it was given in and converted on each read, so
        // setOrigin must come first.
        return Services.transformPoint(origin, originContext, context);
    }

    public Point32 getFirstPoint(AppContext4 context) {
        // firstPoint and firstContext are public and have to be set together, or the conversion
        // has no frame to start from.
        return Services.transformPoint(firstPoint, firstContext, context);
    }

    public Point32 getSecondPoint(AppContext4 context) {
        return Services.transformPoint(secondPoint, secondContext, context);
    }

    // the picked items the detection runs on
    public void setItems(List<?> items) {
        // Replaces the models. Each item must be an OpaqueModel: a ClassCastException part way
        // through leaves only the items before it.
        models.clear();
        for (Object item : items) {
            models.add((OpaqueModel) item);
        }
    }

    public List<OpaqueModel> getModels() {
        // The live list is returned, not a copy; changes to it change the job.
        return models;
    }
}
