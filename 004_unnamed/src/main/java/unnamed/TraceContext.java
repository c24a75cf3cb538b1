package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

/**
 * The state of one trace run: the job it serves, its seed point, the solver options,
 * the optional direction and end points of the request and the run's log.
 */
public class TraceContext {
    /**
     * The job may be null: then nothing is cancelled and there are no sources.
     */
    final TraceJob context;
    final SolverOptions solver;
    final KeyedTextStore log = new KeyedTextStore();
    Path outputDir;
    Object groupNode;
    boolean active;
    PipeSegment pending;
    boolean tracePaths;
    boolean exportCurve;
    DoubleVector3 startValues;
    ContentProject startMode;
    DoublePoint3 lowValues;
    DoublePoint3 highValues;
    ContentProject lowMode;
    ContentProject highMode;
    private DoublePoint3 origin;
    private ContentProject originProject;
    private List<Criterion> items;

    public TraceContext(TraceJob context, boolean cacheFlag, double startRadius, double endRadius) {
        this.context = context;
        this.solver = new SolverOptions(cacheFlag, startRadius, endRadius);
    }

    /**
     * Static so a null context can be passed; it counts as not cancelled.
     */
    public static boolean cancelled(TraceContext context) {
        return context != null && context.isCancelled();
    }

    public void initialize(DoublePoint3 origin, ContentProject originProject) {
        this.origin = origin;
        this.originProject = originProject;
    }

    public void setItems(List<Criterion> items) {
        this.items = items;
    }

    public List<AbstractSpatialSource> getSources() {
        // Never null: a missing job, or a job without sources, gives an empty list.
        return context != null && context.getSources() != null ? context.getSources() : Collections.emptyList();
    }

    public boolean isCancelled() {
        return context != null && context.isCancelled();
    }

    // a point is only valid in the project it was given in
    public DoublePoint3 startPoint(ContentProject project) {
        return resolve(origin, originProject, project);
    }

    /**
     * The end point is the low point, checked against its own project.
     */
    public DoublePoint3 endPoint(ContentProject project) {
        return resolve(lowValues, lowMode, project);
    }

    /**
     * The mid point is the high point, checked against its own project.
     */
    public DoublePoint3 midPoint(ContentProject project) {
        return resolve(highValues, highMode, project);
    }

    /**
     * A point without an owner holds in any project; a point with one is returned only for that
     * same project instance, otherwise null.
     */
    private static DoublePoint3 resolve(DoublePoint3 point, ContentProject owner, ContentProject project) {
        if (point == null) {
            return null;
        }
        return owner == null || owner == project ? point : null;
    }
}
