/*
 * Fits a measurement item, defined by two end points and a width, around an origin point in a
 * scene and reports progress and the result as check messages. export reads a context into a
 * DetectionJob and calls buildItem. buildItem calls buildPortfolio, which calls buildPortfolioAt;
 * that method samples candidate planes (sampleLayers, sampleDirections, findAxes, traceBoundary)
 * and keeps the best slice solution (buildFitted, buildSolution). refine then pushes each end
 * outwards using searchLayers, buildLayerList and findCutoff. The DetectionJob is passed down the
 * whole chain and supplies the log, the cancellation flag, the origin, the settings and the
 * models, while log lines, folder names and status texts come from the static messages table by
 * index.
 */
package unnamed;

import geom.ComplexCoordinate;
import geom.Coord;
import geom.Direction3f;
import geom.Point3;
import geom.Point32;
import geom.Point4;
import geom.Point5;
import geom.Vector2D;
import geom.Vector3;
import geom.VectorBase;

import annotations.NotNull;
import annotations.Nullable;

import app.IsolatedFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

/**
 * Builds, fits and refines measurement items for an export job.
 */
public class ExportSupport {
    public static final boolean TRACE_LAYERS = false;
    public static final boolean TRACE_ENDS = true;
    public static final boolean TRACE_SOLUTIONS = false;

    /**
     * When true, createPortfolioPair fits from a fixed sweep of start offsets instead of sampling
     * planes. The static initializer sets it to false.
     */
    public static boolean debugMode;
    /**
     * buildPortfolio passes this flag to buildPortfolioAt as its experimental argument. The static
     * initializer sets it to false.
     */
    public static boolean verbose;

    public static final double coarseStep = 0.08;
    public static final double coarseRange = 0.2;

    public static final double fineStep = 0.08;
    public static final double fineRange = 0.2;

    /**
     * Table of texts that this class reads only by fixed index, for log lines, status strings,
     * trace folder and file names. Index 5 is the log category on nearly every addAndLog call.
     */
    private static final String[] messages;

    static {
        String[] decoded = new String[85];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = 'H';
        int seed = 72;
        boolean lastBlock = false;
        int position = -1;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 91;
                        break;
                    case 1:
                        mask = 54;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 127;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 67;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                // each further chunk is prefixed by its length
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // the second block is decoded with another seed
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0013';
            position = -1;
            seed = 16;
            lastBlock = true;
        }
        // The table is assigned once here. After this point it is only read.
        messages = decoded;
        // Both switches are reset after the table is filled, so by default createPortfolioPair
        // samples planes and buildPortfolio passes false as the experimental flag.
        debugMode = false;
        verbose = false;
    }

    /**
     * Runs one detection for the given context and returns the status text when the options ask
     * for it, otherwise null. It posts a DETECT check as ONGOING (or DONE_FAIL when the context
     * has no data) and calls buildItem. It then posts a second check carrying DONE_SUCCESS with
     * the item's size, segment count and the item itself, or DONE_FAIL when no item was built.
     */
    public static String export(
            Context4 context,
            int index,
            Map<CachedSceneNode, CachedSceneNode> partMap) {
        List items = context.items;
        Point32 origin = context.origin;
        AppContext4 appContext = context.appContext;
        boolean strictMode = context.strictMode;
        int level = context.level;
        Path outputDir = context.outputDir;
        Object options = context.options;
        DocumentBinding binding = context.binding;
        // The origin offset comes from global constants, not from the context, and reaches the job
        // settings only when the options are present and the flag is set.
        boolean useOrigin = Constants.FLAG_ORIGIN;
        double originX = Constants.ORIGIN_X;
        double originY = Constants.ORIGIN_Y;

        // The job starts with no existing or cached item, so buildPortfolio fits and adds a new
        // item instead of updating one. Refinement and linear mode stay off unless the options
        // turn them on.
        DetectionJob job = new DetectionJob(context, useOrigin, originX, originY);
        job.setOrigin(origin, appContext);
        job.setItems(items);
        job.outputDir = outputDir;
        job.cachedItem = null;
        job.active = true;
        // Default name for the result, made of a fixed prefix plus the index. A non-blank context
        // label replaces it later.
        String label = messages[54] + index;
        job.existingItem = null;
        job.cachedItem = null;
        job.refineEnabled = false;
        job.linearMode = false;

        assert options instanceof DetectionOptions : messages[8];
        // Options of any other type give null here. The assertion only fires when assertions are
        // enabled.
        DetectionOptions exportOptions = options instanceof DetectionOptions ? (DetectionOptions) options : null;

        if (exportOptions != null) {
            job.refineEnabled = exportOptions.refineEnds;
            job.linearMode = exportOptions.linearMeasure;
            if (job.linearMode) {
                // a linear measurement needs refined ends
                job.refineEnabled = true;
            }
            if (useOrigin) {
                job.settings.setOriginOffset(useOrigin, originX, originY);
            }
            if (exportOptions.hintDirection != null) {
                job.hintDirection = exportOptions.hintDirection;
                job.hintContext = exportOptions.hintContext;
            }
            // The two points are copied only as a pair. With just one of them the job keeps
            // neither, and buildPortfolio skips snapping the ends.
            if (exportOptions.firstPoint != null && exportOptions.secondPoint != null) {
                job.firstPoint = exportOptions.firstPoint;
                job.secondPoint = exportOptions.secondPoint;
                job.firstContext = exportOptions.firstContext;
                job.secondContext = exportOptions.secondContext;
            }
        }

        // This first check is posted before the search starts, so listeners see either an
        // immediate failure or the ONGOING state.
        DetectingCheck detection = new DetectingCheck(context);
        detection.setMode(CheckMode.DETECT);

        if (context.hasNoData()) {
            detection.setState(CheckState.DONE_FAIL);
            String failure = messages[38];
            TaskDispatcher.submit(new Message(detection));
            return exportOptions.returnMessage ? failure : null;
        }

        detection.setState(CheckState.ONGOING);
        TaskDispatcher.submit(new Message(detection));

        job.log.addAndLog(messages[5], messages[2], true);

        // The output group is passed down the whole chain as null from this entry point.
        List<SceneItem> outputGroup = null;
        Stopwatch3 timer = new Stopwatch3();

        // The arguments are strictMode, the level, the binding, the part map, addToScene as
        // facetMode, true, and the three filter flags. The tab prefix indents the nested log
        // lines, and each deeper call adds another tab.
        Item3 item = buildItem(job, outputGroup, strictMode, level, binding, partMap,
                exportOptions.addToScene, true, exportOptions.firstFilterFlag, exportOptions.secondFilterFlag,
                exportOptions.thirdFilterFlag, "\t");

        job.log.addAndLog(messages[5],
            messages[3] + Log.formatDuration(timer.elapsedMillis()),
            true);

        DetectingCheck result = new DetectingCheck(context);
        result.setMode(CheckMode.DETECT);

        String status;
        if (item == null) {
            result.setState(CheckState.DONE_FAIL);
            status = messages[55];
        } else {
            job.log.addAndLog(messages[5], messages[81], true);
            Stopwatch3 outlineTimer = new Stopwatch3();
            // The outline is computed from the job's models, and its text is stored as a property
            // on the item before renaming.
            AbstractModel outline = item.computeOutline(job.getModels(), outputGroup, strictMode, level);

            if (outline != null) {
                String outlineText = outline.toString();
                item.setProperty(messages[80], (Object) outlineText, false);

                job.log.addAndLog(messages[5], messages[11] + outlineText, true);
            }

            job.log.addAndLog(messages[5], messages[26] + Log.formatDuration(outlineTimer.elapsedMillis()),
                true);

            if (!CollectionUtil.isBlank(context.label)) {
                label = context.label;
            }

            // For a Portfolio the context label is used as a MessageFormat pattern whose argument
            // is the width converted from metres to inches with precision 1. For example, a width
            // of 0.0508 m fills the pattern's first argument with the inch value 2.0. A null
            // context label gives the empty pattern and so an empty name.
            if (item instanceof Portfolio) {
                float width = ((Portfolio) item).getWidth(false);
                Length length = new Length<>(LengthUnit.METRE, width);
                label = MessageFormat.format(context.label != null ? context.label : "",
                        length.convert(LengthUnit.INCH).withPrecision(1));
            }

            item.setName(label, true);

            if (item.getContext() != null && item.getContext().getChangeNotifier() != null) {
                item.getContext().getChangeNotifier().notifyChange(ChangeType.GROUP_MODIFIED, binding, false);
            }

            if (exportOptions.selectResult) {
                Session2.get().select(item);
            }

            result.setState(CheckState.DONE_SUCCESS);

            // buildItem returns either a Portfolio or a LinearMeasurement, so exactly one of the
            // two casts applies. A linear measurement reports its total length along all points,
            // and a Portfolio reports its own length.
            double size = item instanceof LinearMeasurement ?
                            ((LinearMeasurement) item).getTotalLength() :
                            ((Portfolio) item).getLength(false);

            // The count of segments is the count of points minus one, so a measurement with 4
            // points reports 3. A Portfolio always counts as one segment.
            int segmentCount = item instanceof LinearMeasurement ?
                            ((LinearMeasurement) item).getPointCount() - 1 :
                            1;

            result.setValue(size);
            result.setCount(segmentCount);
            result.setItem(item);

            status = messages[12];
        }

        // The final check is posted on both branches, after the item has been named, notified and
        // optionally selected.
        TaskDispatcher.submit(new Message(result));

        Log.logger.debug(messages[21] + status);

        return exportOptions.returnMessage ? status : null;
    }

    /**
     * Builds the item for a job and returns it, or null on failure or cancellation. It fits a
     * Portfolio through buildPortfolio, optionally adds it to the item store, and refines both
     * ends when the job asks for it. In linear mode it replaces the Portfolio with a
     * LinearMeasurement through its two ends, which RouteSplitter may split further or reject.
     */
    public static Item3 buildItem(
            @NotNull
            DetectionJob job,
            List<SceneItem> outputGroup,
            boolean mbt, int tile, DocumentBinding binding,
            Map<CachedSceneNode, CachedSceneNode> partMeta4,
            boolean facetMode,
            boolean il2cpp, boolean sk,
            boolean af, boolean ak,
            @NotNull
            String param) {
        Stopwatch3 timer = new Stopwatch3();

        // Without a binding, the root node of the active session's factory supplies one. The
        // binding can still end up null, and then no app context is known and nothing is added to
        // a store.
        DocumentBinding target = binding;
        if (target == null) {
            Session2 active = Session2.getInstance();
            NodeFactory factory = active != null ? active.getNodeFactory() : null;

            target =
                factory != null && factory.getRoot() != null ?
                    factory.getRoot().getBinding() :
                    null;
        }

        AppContext4 appContext =
            target != null ? target.getContext() : null;

        job.log.addAndLog(messages[5],
            param + messages[84],
            true);

        // Passes -1.0 as the diameter and false for both refineEnds and addToScene, so the fitted
        // item comes back unrefined and not yet in the scene. Adding and refining happen below
        // under this method's own flags.
        Portfolio portfolio = buildPortfolio(job, outputGroup,
                                mbt, tile, -1.0, false, false, target,
                                partMeta4, il2cpp, sk,
                                af, ak,
                                param + "\t");

        job.log.addAndLog(messages[5],
                param + messages[33] + Log.formatDuration(timer.elapsedMillis()),
                true);

        if (portfolio == null)
            return null;
        if (job.isCancelled())
            return null;

        // The fitted item is stored and announced only when facetMode is set and the context has
        // both a store and a change notifier.
        if (facetMode && appContext != null &&
                appContext.getItemStore() != null &&
                appContext.getChangeNotifier() != null) {
            appContext.getItemStore().addItem(portfolio, target, new ExportFilter(sk, af, ak), il2cpp, -1, null);
            appContext.getChangeNotifier().notifyChange(ChangeType.ITEM_ADDED, binding, false, portfolio);
        }

        if (job.refineEnabled) {
            Stopwatch3 refineTimer = new Stopwatch3();

            // Trace folders are created only when the job has an output folder. Each end writes to
            // its own subfolder named by the end index.
            Path refineDir = job.outputDir != null ?
                job.outputDir.resolve(messages[77]) :
                null;

            // one pass for each end of the item
            for (int end = 0; end < 2; end++) {
                Path traceDir = refineDir != null ?
                    refineDir.resolve(messages[36] + end)
                            .resolve(messages[28]) :
                    null;

                refine(end, portfolio, outputGroup,
                            job.getModels(),
                            job.settings,
                            mbt,
                            tile, facetMode,
                            traceDir, job, param + "\t");
            }

            job.log.addAndLog(messages[5],
                param + messages[27] + Log.formatDuration(refineTimer.elapsedMillis()),
                true);

            // After refinement, the item's position, height and length are logged as one summary
            // line.
            String v1 = CollectionUtil.join(portfolio.getPosition(false), " ");
            String v2 = CollectionUtil.toText(portfolio.getHeight(false));
            String v3 = CollectionUtil.toText(portfolio.getLength(false));

            String summary =
                messages[74] + v1 +
                messages[20] + v2 +
                messages[64] + v3;
            job.log.addAndLog(messages[5],
                param + summary,
                true);
        }

        if (!job.linearMode) {
            return portfolio;
        }

        if (job.isCancelled())
            return null;

        job.log.addAndLog(messages[5],
            param + messages[6],
            true);

        new Stopwatch3();

        // The measurement shares the Portfolio's context and starts as a two-point contour from
        // end 0 to end 1.
        LinearMeasurement model = new LinearMeasurement(null, portfolio.getContext());

        List contour = new ArrayList<>();
        contour.add(portfolio.getEndPoint(0, false));
        contour.add(portfolio.getEndPoint(1, false));

        // The second argument is half the fitted width. A width of 0.1 gives 0.05.
        model.setPoints(contour, 0.5F * portfolio.getWidth(false));

        model.initialize();

        // the measurement replaces the fitted item
        List deleteList = new ArrayList<>();
        deleteList.add(portfolio);
        // The delete event is fired only when an event bus exists, and the measurement is built
        // either way.
        if (EventBus.get() != null) {
            EventBus.get().fire(ViewEvent.DELETE_ITEMS, deleteList);
        }

        // Storage uses the binding parameter, not the fallback found above, so a call without a
        // binding leaves the measurement out of the store.
        if (appContext != null && binding != null &&
                appContext.getItemStore() != null &&
                appContext.getChangeNotifier() != null) {
            appContext.getItemStore().addItem(model, binding, new ExportFilter(
                    portfolio.firstFilterFlag(), portfolio.secondFilterFlag(), portfolio.thirdFilterFlag()),
                    il2cpp, -1, null);
            appContext.getChangeNotifier().notifyChange(ChangeType.GROUP_MODIFIED, binding, false);
        }

        // A result of -1 from the splitter removes the measurement again, and the method returns
        // null.
        if (RouteSplitter.split(job, model, outputGroup,
                mbt, tile,
                partMeta4, true, true, true,
                param) == -1) {
            List deleteList2 = new ArrayList<>();
            deleteList2.add(model);

            if (EventBus.get() != null) {
                EventBus.get().fire(ViewEvent.DELETE_ITEMS, deleteList2);
            }
            model = null;
        }

        // The dirty flag is cleared before the shape recalculation is announced.
        if (model != null) {
            model.setDirty(false);

            model.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        }

        return model;
    }

    /**
     * Fits an item at the job's origin through buildPortfolioAt and returns it, or null on failure
     * or cancellation. When the job carries two points and ends are not refined, the ends are
     * moved onto the projections of those points. The fitted ends are then either copied onto the
     * job's existing item or the fitted item is kept as a new one, and both ends are refined when
     * refineEnds is set.
     */
    public static Portfolio buildPortfolio(
            @NotNull
            DetectionJob job,
            List<SceneItem> outputGroup,
            boolean mbt, int tile,
            double diameter, boolean refineEnds,
            boolean addToScene, DocumentBinding binding,
            Map<CachedSceneNode, CachedSceneNode> map,
            boolean facetMode,
            boolean il2cpp,
            boolean sk,
            boolean af,
            @NotNull
            String param) {
        Portfolio existing = job.existingItem;
        DocumentBinding target = binding;

        // The binding is resolved in this order: the parameter, then the existing item's owner,
        // then the root of the active session's factory.
        if (target == null) {
            if (existing != null && existing.getOwner() != null) {
                target = existing.getOwner().getBinding();
            } else {
                Session2 active = Session2.getInstance();
                if (active != null) {
                    NodeFactory factory = active.getNodeFactory();
                    target =
                        factory != null && factory.getRoot() != null ?
                            factory.getRoot().getBinding() :
                            null;
                }
            }
        }

        AppContext4 appContext =
            target != null ? target.getContext() : null;

        // an existing item must belong to the same context
        if (existing != null && existing.getContext() != appContext) {
            String failure =
                param +
                messages[25];
            job.log.addAndLog(messages[5], failure, true);

            // The failure is reported to the task as DONE_FAIL with the same text that was logged.
            TaskContext.report(job.taskId, ViewMode2.DETECT, TaskState.DONE_FAIL, null, failure);

            return null;
        }

        Point32 originPt = job.getOrigin(appContext);

        // The origin is logged as its coordinates joined by spaces, or as a fixed fallback text
        // when the job has no origin.
        String label = originPt != null ?
                            CollectionUtil.join(originPt, " ") :
                            messages[67];

        String message =
            messages[72] + label;
        job.log.addAndLog(messages[5], param + message, true);

        Stopwatch3 timer = new Stopwatch3();

        // The zNormal argument is the constant default mode, and the verbose switch is passed as
        // the experimental flag.
        Portfolio fitted =
            buildPortfolioAt(job, outputGroup, mbt, tile, appContext,
                                Constants.DEFAULT_FLAG_MODE,
                                diameter, verbose,
                                map,
                                param + "\t");

        job.log.addAndLog(messages[5],
            param +
            messages[65] + Log.formatDuration(timer.elapsedMillis()),
            true);

        if (fitted == null)
            return null;
        if (job.isCancelled())
            return null;

        Point32 first = job.getFirstPoint(appContext);
        Point32 second = job.getSecondPoint(appContext);

        if (first != null && second != null && !refineEnds) {
            Point32 start = fitted.getEndPoint(0, false);
            Vector3 axis = fitted.getAxis(false);
            // The plane passes through end 0 and is normal to the fitted axis. A point's distance
            // from it is therefore its position along the axis, and toWorld(0, 0, h) maps that
            // position back onto the axis line.
            Plane plane = new Plane();
            plane.setOrigin((Tuple3d) start);
            plane.setNormal(axis, false);

            // project the given points onto the fitted axis
            double h = plane.distanceTo(first.x, first.y, first.z);
            double i = plane.distanceTo(second.x, second.y, second.z);

            // For example, with the first point 0.3 and the second 1.2 from the plane, the ends
            // land at those two positions on the axis and the item becomes 0.9 long. The width is
            // kept unchanged.
            fitted.setEnds(
                plane.toWorld(0.0, 0.0, h),
                plane.toWorld(0.0, 0.0, i),
                0.5 * fitted.getWidth(false));

            fitted.recompute();
            fitted.refresh();
        }

        if (job.isCancelled())
            return null;

        // An existing item takes over the fitted ends and width, and the fitted item itself is not
        // stored.
        if (existing != null) {
            // apply the fitted ends to the existing item
            existing.setEnds(fitted.getEndPoint(0, false), fitted.getEndPoint(1, false),
                    0.5 * fitted.getWidth(false));

            existing.recompute();
            existing.refresh();

            if (addToScene) {
                existing.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                existing.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
            }
        } else {
            // A new item gets a filter built from three of the boolean arguments. It is added to
            // the store only when addToScene is set and the context has a store and a notifier.
            ExportFilter filter = new ExportFilter(il2cpp, sk, af);
            fitted.setFilter(filter);
            if (addToScene && appContext != null &&
                    appContext.getItemStore() != null &&
                    appContext.getChangeNotifier() != null) {
                appContext.getItemStore().addItem(fitted, target, filter, facetMode, -1, null);
                appContext.getChangeNotifier().notifyChange(ChangeType.ITEM_ADDED, target, false, fitted);
            }
        }

        // Refinement, when enabled, always works on the item that is returned.
        Portfolio refItem = existing != null ? existing : fitted;

        if (!refineEnds)
            return refItem;

        Stopwatch3 tm = new Stopwatch3();

        Path refineDir = job.outputDir != null ?
            job.outputDir.resolve(messages[14]) :
            null;

        // one pass for each end of the item
        for (int end = 0; end < 2; end++) {
            // Cancellation is checked before each end. A cancel after the first end returns null
            // even though that end has already moved.
            if (job.isCancelled())
                return null;

            Path traceDir = refineDir != null ?
                refineDir.resolve(messages[39] + end)
                        .resolve(messages[69]) :
                null;

            // The addToScene flag decides whether refine refreshes the item and announces the
            // shape after every pass.
            refine(end, refItem, outputGroup,
                    job.getModels(),
                    job.settings,
                    mbt,
                    tile, addToScene,
                    traceDir, job, param + "\t");
        }

        String v1 = Log.formatDuration(tm.elapsedMillis());

        message =
            messages[18] + v1;
        job.log.addAndLog(messages[5], param + message, true);

        return refItem;
    }

    /**
     * Builds sample planes around a single direction.
     */
    private static List<Plane> sampleDirections(
                @NotNull Direction3f direction,
                Point32 center, double distance, double coneAngle,
                int coneCount, boolean addAxes,
                boolean addCones) {
        // The single direction is wrapped in a list so both overloads share one body.
        List<Direction3f> list = new ArrayList<Direction3f>();

        list.add(direction);

        return sampleDirections(list, center, distance, coneAngle,
            coneCount, addAxes, addCones);
    }

    /**
     * Builds sample planes around the given directions, optionally adding
     * the six axis directions and cones of directions around each one.
     */
    private static List<Plane> sampleDirections(
                @Nullable
                List<Direction3f> list,
                Point32 center, double distance, double coneAngle,
                int coneCount, boolean addAxes,
                boolean addCones) {
        // Only a count of non-null directions decides whether any given direction is copied.
        int hitCount = 0;

        for (Direction3f s : list) {
            if (s != null)
                hitCount++;
        }

        // The planes follow the order in this list: the given directions first, then the six axis
        // directions, then the cone directions. Each addUnique call skips a direction that is
        // already present.
        List<Direction3f> sampleList = new ArrayList<Direction3f>();
        if (hitCount > 0) {
            for (Direction3f s : list) {
                if (s == null)
                    continue;
                Directions.addUnique(s, sampleList, false);
            }
        }

        if (addAxes) {
            Directions.addUnique(new Direction3f(0.0F, 0.0F, 1.0F), sampleList, false);
            Directions.addUnique(new Direction3f(0.0F, 0.0F, -1.0F), sampleList, false);
            Directions.addUnique(new Direction3f(-1.0F, 0.0F, 0.0F), sampleList, false);
            Directions.addUnique(new Direction3f(1.0F, 0.0F, 0.0F), sampleList, false);
            Directions.addUnique(new Direction3f(0.0F, -1.0F, 0.0F), sampleList, false);
            Directions.addUnique(new Direction3f(0.0F, 1.0F, 0.0F), sampleList, false);
        }

        // Cones are built around every non-null given direction. A list that holds only nulls is
        // not empty, so it gets no cones at all, while an empty list gets one cone built with a
        // null centre.
        if (addCones) {
            if (!CollectionUtil.isEmpty(list)) {
                for (Direction3f q : list) {
                    if (q == null)
                        continue;

                    for (Direction3f item :
                            Directions.cone(coneCount,
                                    q, coneAngle, true)) {
                        Directions.addUnique(
                            item, sampleList, true);
                    }
                }
            } else {
                for (Direction3f item :
                        Directions.cone(coneCount,
                                null, coneAngle, true)) {
                    Directions.addUnique(
                        item, sampleList, true);
                }
            }
        }

        List<Plane> list3 = new ArrayList<Plane>();

        // Each direction becomes one plane, with its origin moved from the centre by the given
        // distance along its normal. With distance 1.5 × 0.02 = 0.03, every plane sits 0.03 from
        // the centre on its own side.
        for (Direction3f dz : sampleList) {
            Plane plane = new Plane();

            plane.setNormal(dz, true);
            plane.setOrigin((Tuple3d) VectorMath.offset(center, plane.getNormal(), distance));

            list3.add(plane);
        }

        return list3;
    }

    /**
     * Moves one end of the item outwards, layer by layer, until the
     * search reports an obstruction or finds nothing more.
     */
    public static boolean refine(
                    int phase,
                    @NotNull
                    Portfolio portfolio, List<SceneItem> outputGroup,
                    List<OpaqueModel> models,
                    Settings settings,
                    boolean mbt, int tile, boolean il2cpp,
                    Path traceDir,
                    CancellableJob job, @NotNull String param) {
        // Works on end 0 when phase is 0 and on end 1 otherwise. Each pass calls searchLayers from
        // the current plane and shifts the end outwards, and the loop ends on cancellation, a null
        // search result, or an obstruction before the last slot. Returns true only when the end
        // moved a non-zero distance.
        AppContext4 appContext = portfolio.getContext();

        double height = portfolio.getHeight(false);
        // The search length depends only on the item's height.
        double range = Scaling.searchLength(height);

        Point32 p2 = portfolio.getEndPoint(0, false);
        Point32 r1 = portfolio.getEndPoint(1, false);

        Vector3 axis = portfolio.getAxis(false);

        // The plane starts at the chosen end. Its normal points opposite the axis for end 0 and
        // along the axis for end 1.
        Point32 tp = (phase == 0) ? p2 : r1;
        Vector3 rc = (phase == 0) ?
                        new Vector3(-axis.x, -axis.y, -axis.z) :
                        new Vector3(axis);
        Plane plane = new Plane();

        plane.setOrigin((Tuple3d) tp);
        plane.setNormal(rc, true);

        // Total distance moved so far. Every pass places the end relative to the original end
        // point tp, not relative to the previous end.
        double depth = 0.0;
        boolean done = false;
        int pass = 0;

        String message =
            param +
            messages[44] +
            phase;

        if (job != null &&
                job.log != null)
            job.log.addAndLog(messages[5],
                message, true);

        // The points for the frame fit start as both ends, and each pass adds the centres of the
        // spheres fitted to the layers passed on the way.
        List<Point32> p5 = new ArrayList<Point32>();
        p5.add(p2);
        p5.add(r1);

        Stopwatch3 ft = new Stopwatch3();

        while (!done) {
            if (CancellableJob.isCancelled(job)) {
                return false;
            }

            LayerSearchResult layers =
                            searchLayers(plane,
                                height, appContext, depth,
                                range,
                                pass, outputGroup, models,
                                mbt, tile,
                                traceDir,
                                job != null ?
                                    job.log :
                                    null,
                                param);
            // A null result stops the loop and keeps the distance reached so far.
            if (layers == null)
                break;

            for (Object shell : layers.shells) {
                p5.add(new Point32(((Sphere2) shell).getCenter()));
            }

            Plane averaged = EllipsoidFitter.fitFrame(p5);

            // stop once the obstruction lies before the last slot
            done = layers.getLastSlot() != layers.getSlotCount() - 1;

            plane = new Plane(layers.getPlane());

            // When a frame could be fitted and spheres were found, the fitted frame replaces the
            // search plane. Its origin is moved along its direction by tp's depth, so the plane is
            // level with the end being moved.
            if (averaged != null && layers.shells != null &&
                    layers.shells.size() > 0) {
                Plane union = new Plane(averaged);
                double value2 = union.depthOf(tp);

                union.setOrigin((Tuple3d) VectorMath.offset(union.getOrigin(),
                                                union.getDirection(),
                                                value2));
                plane = union;
            }

            // The end is placed at tp plus the accumulated depth along the current plane's
            // direction, and the item is recomputed.
            depth += layers.getShift();

            portfolio.setEndPoint(phase, VectorMath.offset(tp, plane.getDirection(), depth));
            portfolio.recompute();

            // With this flag set, the item is refreshed and its shape change announced after every
            // pass, not only at the end.
            if (il2cpp) {
                portfolio.refresh();

                portfolio.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                portfolio.setDirty(false);
            }

            pass++;
        }

        long tm = ft.elapsedMillis();

        String screenDist = CollectionUtil.formatNumber(depth, 2);

        String tBoth = Log.formatDuration(tm);

        message =
            param +
            messages[47] + phase +
            messages[1] + screenDist +
            messages[30] + tBoth;

        if (depth != 0.0) {
            // The speed is milliseconds per unit of distance. For example, 1200 ms over a depth of
            // 0.6 gives 2000 ms. It is only computed for a non-zero depth, which avoids dividing
            // by zero.
            String speed =
                Log.formatDuration((long) ((float) tm / (float) depth));

            message = message + messages[73] +
                    speed +
                    messages[63];
        }

        if (job != null &&
                job.log != null)
            job.log.addAndLog(messages[5],
                message, true);

        if (depth != 0.0) {
            return true;
        }
        return false;
    }

    /**
     * Finds how far the plane may move along its direction and fits
     * spheres to the features of the layers passed on the way.
     */
    private static LayerSearchResult searchLayers(
            @NotNull
            Plane plane,
            double scale,
            AppContext4 appContext,
            double offset,
            double range,
            int passIdx, List<SceneItem> outputGroup,
            List<OpaqueModel> models,
            boolean mbt, int tile,
            Path traceDir,
            MultiValueStore log,
            @NotNull
            String param) {
        // The step is one pixel size for this scale. The window of slots checked at once is at
        // least the configured minimum.
        double pixelSize = Scaling.pixelSize(scale);

        Plane base = new Plane(plane);

        double step = pixelSize;

        int sampleCount = (int) (Scaling.sampleLength(scale) / step);

        if (sampleCount < Constants.MIN_SAMPLES) {
            sampleCount = Constants.MIN_SAMPLES;
        }

        // The range is split into whole steps. A range of 0.5 with a step of 0.01 gives 50 slots.
        int slotCount = (int) (range / step);

        base.getOrigin();
        // The features come from a probe that runs from the current offset along the plane's
        // direction for the full range.
        List<ScanPoint> list =
            buildLayerList(base, appContext, scale, offset, range,
                outputGroup, models, mbt, tile,
                pixelSize, 1);

        if (CollectionUtil.isEmpty(list))
            return null;

        // All depths below are measured from the plane moved to the current offset.
        Plane shifted = new Plane(base);
        shifted.setOrigin((Tuple3d) VectorMath.offset(base.getOrigin(), base.getDirection(), offset));

        int h = findCutoff(shifted, scale,
                            passIdx, list, range,
                            step,
                            pixelSize,
                            sampleCount, Constants.MAX_SAMPLES,
                            traceDir, log,
                            param + "\t");

        // A cutoff at slot 0 leaves no room to move, so the search returns null and refine stops.
        if (h == 0)
            return null;

        // When no stop was found, the search advances to the last slot.
        int cutoff = h;
        if (cutoff == -1) {
            cutoff = slotCount - 1;
        }

        // The shift is the cutoff slot times the step. Slot 20 with a step of 0.01 gives 0.2.
        double shift = cutoff * step;

        double edge = Scaling.edgeSize(scale);
        double layer = Scaling.layerThickness(scale);
        // The range minus two layer thicknesses is divided into six spacings, and only layers that
        // fit inside the shift are fitted. For example, range 0.5 and layer 0.05 give a spacing of
        // about 0.0667, and a shift of 0.2 gives (0.2 − 0.05) / 0.0667 = 2.25, truncated to 2
        // layers.
        double spacing = (range - layer - layer) / 6;
        int layerCount = (int) ((shift - layer) / spacing);

        List<Sphere2> shells = new ArrayList<Sphere2>();
        for (int idx = 0; idx < layerCount; idx++) {
            double layerStart = spacing * idx;

            List<Point2D> p4 = new ArrayList<Point2D>();
            List<Integer> p5 = new ArrayList<Integer>();

            // Each feature whose depth lies strictly inside the layer's window is projected into
            // the plane's local x and y, and its index in the feature list is kept with it.
            for (int idx2 = 0; idx2 < list.size(); idx2++) {
                Point32 pt = list.get(idx2).getPoint();
                double along = shifted.depthOf(pt);

                if (along > layerStart && along < layerStart + layer) {
                    double x = shifted.localX((ComplexCoordinate) pt);
                    double y = shifted.localY(pt);

                    p4.add(new Point2D(x, y));
                    p5.add(idx2);
                }
            }

            Plane layerPlane = new Plane(shifted);
            layerPlane.setOrigin((Tuple3d) VectorMath.offset(shifted.getOrigin(),
                                            shifted.getDirection(),
                                            layerStart));

            // The layer's plane, its projected points and their indices go to the sphere fitter.
            // The sphere found at the layer origin (0, 0) is the one kept.
            SphereCluster cluster =
                        SphereCluster.fit(layerPlane, edge, edge,
                                p4, p5,
                                Constants.MAX_RADIUS,
                                scale, traceDir,
                                messages[70] + passIdx + messages[78] + idx, false,
                                null,
                                Scaling.pixelSize(scale),
                                Scaling.minFeature(scale),
                                Scaling.maxFeature(scale),
                                Constants.MAX_PARTS);

            Sphere2 shell =
                cluster != null ?
                    cluster.sphereAt(0.0, 0.0) :
                    null;

            if (shell != null) {
                shells.add(shell);
            }
        }

        // The result carries the unshifted base plane. refine adds the returned shift to its own
        // depth.
        return new LayerSearchResult(base, offset, shift,
                    step, slotCount, cutoff, shells);
    }

    /**
     * Creates a region result for the given features, with trace files
     * when a trace folder is given.
     */
    public static RegionResult buildRegion(
                    Plane plane,
                    double dX, double dY,
                    List<ScanPoint> list, String folder,
                    double scale,
                    double pixelSize,
                    double edge,
                    ComplexCoordinate camera,
                    boolean facetMode,
                    Path traceDir, double spacing, double threshold) {
        // Returns null for an empty feature list. The pixel size passed to the constructor is
        // derived from the scale, while the pixelSize argument goes to configure.
        if (CollectionUtil.isEmpty(list))
            return null;

        double d = Scaling.pixelSize(scale);

        RegionResult region = new RegionResult(plane, folder,
                                    dX, dY, d,
                                    spacing,
                                    list);

        region.setFacetMode(facetMode);

        region.configure(scale,
                pixelSize, edge, traceDir, threshold, camera);
        region.setCamera(camera);

        // The trace folder is created before the outline and mesh paths are set, each for index 0
        // and 1.
        if (traceDir != null) {
            PathUtils.createDirs(traceDir);

            region.setOutlinePath(traceDir.resolve(
                    messages[35]).toString(), 0);
            region.setOutlinePath(traceDir.resolve(
                    messages[50]).toString(), 1);

            region.setMeshPath(traceDir.resolve(
                    messages[41]).toString(), 0);
            region.setMeshPath(traceDir.resolve(
                    messages[66]).toString(), 1);
        }

        return region;
    }

    public static Portfolio createPortfolio(
            Point32 start, Point32 end,
            AppContext4 appContext, double zNormal) {
        Portfolio portfolio =
            new Portfolio(null, appContext);

        // The ends must be set before initialize is called. The third argument is the radius.
        portfolio.setEnds(start, end, zNormal);
        portfolio.initialize();

        return portfolio;
    }

    public static Portfolio createPortfolioPair(
            Point32 start, Point32 end,
            final double zNormal, AppContext4 appContext,
            DocumentBinding binding,
            @NotNull DetectionJob job,
            List<SceneItem> outputGroup,
            boolean mbt, int tile,
            Map<CachedSceneNode, CachedSceneNode> partMeta4,
            int delimiters,
            Path traceDir, @NotNull String param) {
        // The direction is not normalized here. Offsets along it below are multiples of zNormal.
        Vector3 direction = new Vector3(VectorMath.sub(end, start));

        Plane reference = new Plane();
        reference.setNormal(VectorMath.sub(start, end), false);
        reference.setOrigin((Tuple3d) start);

        String extraName = "";

        {
            String message =
                param + messages[0] + delimiters +
                messages[76] + CollectionUtil.join(start, " ");
            job.log.addAndLog(messages[5], message, true);
        }

        Portfolio portfolio = null;

        // Debug sweep: tries five starts at −5, −3, −1, 1 and 3 times zNormal along the direction,
        // with a fixed angle of π/4, and returns the first item built, or null when all five fail.
        if (debugMode) {
            double halfRange = 5.0;
            double range = 2.0 * halfRange;
            int steps = 5;
            double step = range / steps;

            for (int i = 0; i < steps; i++) {
                portfolio =
                    SurfaceBuilder.build(VectorMath.offset(start, direction, (-halfRange + i * step) * zNormal),
                        direction,
                        0.7853981633974483, zNormal,
                        job.getModels(),
                        outputGroup, appContext, binding,
                        mbt, tile,
                        traceDir, extraName,
                        job.settings,
                        job.log,
                        param);
                if (portfolio != null)
                    return portfolio;
            }

            return portfolio;
        }

        // Planes are sampled around a point one zNormal along the direction from start.
        Point32 tp = new Point32(VectorMath.offset(start, direction, 1.0 * zNormal));

        Direction3f s = new Direction3f(direction);

        s.normalize();

        // Planes lie 1.5 × zNormal from that point, with a cone angle of π/2, a cone count of 1,
        // and the axis directions included.
        List<Plane> list =
            sampleDirections(s, tp,
                            1.5 * zNormal, Math.PI * 0.5,
                            1,
                            true,
                            true);

        List<Plane> tmpPlanes =
            new ArrayList<Plane>();

        for (Plane plane : list) {
            // skip planes facing away from the axis
            if (VectorMath.dot((VectorBase) plane.getNormal(), (VectorBase) s) < -Constants.EPS)
                continue;

            tmpPlanes.add(plane);
        }

        // With altMode and experimental both false, every plane's normal is turned towards start
        // and no camera point is passed on.
        portfolio = buildFitted(
                        tmpPlanes, appContext, job,
                        outputGroup, mbt, tile,
                        zNormal, start,
                        false, false,
                        extraName,
                        traceDir,
                        partMeta4, job.log,
                        "\t" + param);

        return portfolio;
    }

    /**
     * Tries each candidate plane and builds an item from the solution
     * that covers the most features.
     */
    private static Portfolio buildFitted(
            List<Plane> list,
            AppContext4 appContext,
            @NotNull
            DetectionJob job,
            List<SceneItem> outputGroup,
            boolean mbt,
            int tile,
            double zNormal,
            @NotNull
            Point32 positiveRef,
            boolean altMode,
            boolean experimental,
            String base,
            Path traceDir,
            Map<CachedSceneNode, CachedSceneNode> partMeta4,
            MultiValueStore log,
            @NotNull
            String param) {
        List source = job.getModels();

        // The search stops at the first plane whose best solution reaches this many features, and
        // fewer than this counts as a failure.
        int i1 = Constants.MIN_BATCH;

        double pixelSize =
            Scaling.pixelSize(zNormal);

        // The depth of the slice box comes from zNormal and altMode. Its width and height come
        // from the edge size.
        double d = Scaling.depthFor(zNormal, altMode);
        double edge = Scaling.edgeSize(zNormal);

        Path fp = traceDir != null ?
            traceDir.resolve(base + messages[40]) :
            null;

        if (fp != null) {
            PathUtils.createDirs(fp);
        }

        PathUtils.clear(fp, false);

        RegionResult best = null;
        int srcIdx = -1;

        for (Plane ref : list) {
            if (job.isCancelled())
                return null;
            srcIdx++;

            Direction3f rc;
            if (experimental) {
                rc = ref.getNormal();
            } else {
                // For example, a normal of (0, 0, 1) at a centre with z = 1 and a reference point
                // at z = 0 gives side −1, so the normal becomes (0, 0, −1).
                double side =
                    VectorMath.dot(
                        VectorMath.sub(positiveRef, ref.getCenter()),
                                        ref.getNormal());

                // turn the normal towards the reference point
                rc = new Direction3f(ref.getNormal());

                if (side < 0.0)
                    rc.negate();
            }

            String extraName =
                CollectionUtil.join(ref.getNormal(), "");

            // Each candidate's trace folder is named from its position in the list and its normal.
            String folder =
                messages[22] +
                srcIdx + "" +
                extraName;
            Path phase2Path = (fp != null) ?
                                fp.resolve(folder) :
                                null;

            Plane slicePlane = new Plane();
            slicePlane.setNormal(rc, true);
            slicePlane.setOrigin(ref.getCenter());

            // The slice is a box centred on the plane's centre, with half sizes of edge / 2, edge
            // / 2 and d / 2.
            OrientedBoxShape queue = OrientedBoxShape.create(
                slicePlane, appContext, edge / 2.0,
                edge / 2.0,
                d / 2.0);

            List filterArray = new ArrayList<>();
            filterArray.add(new IsolatedFilter(queue));

            List shapes = ShapeCollector.collect(
                    filterArray,
                    source,
                    outputGroup,
                    appContext,
                    mbt,
                    tile, null,
                    0, CellFactory::new, partMeta4,
                    pixelSize,
                    1);

            if (job.isCancelled())
                return null;

            if (phase2Path != null) {
                CollectionUtil.prepareDir(
                            phase2Path, folder, true);
            }

            // In altMode the reference point is passed on as the camera. Otherwise the camera is
            // null.
            RegionResult sol =
                buildSolution(slicePlane,
                    shapes, zNormal,
                    altMode ?
                        positiveRef :
                        null,
                    experimental,
                    phase2Path,
                    folder);
            if (sol == null)
                continue;

            Pair contour = sol.getSegment();
            List traces = sol.getFeatures();

            if (contour == null ||
                    traces == null)
                continue;

            VectorMath.sub(((Point32[]) contour.getKey())[0],
                            ((Point32[]) contour.getKey())[1]);

            // The best solution is the one with most features, and on a tie the earlier plane
            // keeps its place.
            if (best == null ||
                    traces.size() > best.getFeatures().size()) {
                best = sol;
            }

            if (best.getFeatures().size() >= i1) {
                break;
            }
        }

        // A best solution below the threshold still fails.
        if (best != null && best.getSegment() != null && best.getFeatures().size() >= i1) {
            int value = best.getFeatures().size();

            String message =
                param +
                messages[68] + value +
                messages[13];

            if (log != null) {
                log.addAndLog(messages[5],
                    message, true);
            }

            // The radius is zNormal when positive. Otherwise it is the value stored with the best
            // segment, so a zNormal of −1 takes the radius from the solution.
            return createPortfolio(
                        ((Point32[]) best.getSegment().getKey())[0],
                        ((Point32[]) best.getSegment().getKey())[1], appContext,
                        zNormal > 0.0 ?
                            zNormal :
                            ((Double) best.getSegment().getValue()).doubleValue());
        }

        return null;
    }

    /**
     * Projects the features near a fitted plane onto a grid and traces
     * the boundary around the origin; optionally saves a trace image.
     */
    private static Pair<Plane, PointSeries> traceBoundary(
            @NotNull
            Point32 origin,
            AppContext4 appContext,
            List<ScanPoint> list,
            double zNormal, Path traceDir) {
        // Only features within 2% of zNormal of the fitted plane are projected. For zNormal 0.05
        // that slab is 0.001 on each side.
        double majorStep = 0.02 * zNormal;

        int resolution =
            Constants.LIMIT;

        List samples =
            Sampler.sample(
                origin,
                appContext,
                100,
                zNormal,
                list,
                3 * resolution);

        if (samples == null) {
            Log.logger.error(
                        messages[57]);
            return null;
        }

        // The plane normal is the direction found from the samples. Without a direction the method
        // returns null.
        Intercept fr =
                        Intercept.fromSamples(
            samples, resolution, true);

        if (fr == null || fr.direction == null) {
            Log.logger.debug(messages[29]);
            return null;
        }

        Plane plane = new Plane();
        plane.setOrigin((Tuple3d) origin);
        plane.setNormal(fr.direction, false);

        double xSpan = 0.0;
        double ySpan = 0.0;

        List<Point3> projected =
            new ArrayList<Point3>();

        for (ScanPoint gl : list) {
            if (Math.abs(plane.distanceTo(gl.getX(), gl.getY(), gl.getZ())) > majorStep) {
                continue;
            }

            double x = plane.localX(gl.getX(), gl.getY(), gl.getZ());
            double y = plane.localY(gl.getX(), gl.getY(), gl.getZ());

            projected.add(new Point3(x, y));

            // The largest absolute x and y set the half extents of the grid.
            if (Math.abs(x) > xSpan) {
                xSpan = Math.abs(x);
            }
            if (Math.abs(y) > ySpan) {
                ySpan = Math.abs(y);
            }
        }

        double sX = 2.0 * xSpan;
        double sY = 2.0 * ySpan;

        // The grid starts two cells beyond the extent and adds three cells. For example, xSpan 0.1
        // and zNormal 0.05 give a corner at −0.2 and ceil(0.2 / 0.05) + 3 = 7 cells, covering −0.2
        // to 0.15.
        Point4 corner =
                new Point4(-(float) xSpan - 2.0F * (float) zNormal, -(float) ySpan - 2.0F * (float) zNormal);
        int cellsX =
                (int) Math.ceil(sX / zNormal) + 3;
        int cellsY =
                (int) Math.ceil(sY / zNormal) + 3;

        PixelGrid crop =
            new PixelGrid(corner,
                    cellsX, cellsY, zNormal,
                    false);

        crop.addPoints(projected, 1,
                            null,
                            false, true);
        crop.finish();

        // The cell holding the origin and one cell around it on each side form the neighbourhood
        // that is traced.
        Point5 center = crop.toGrid(0.0, 0.0);

        int h0 = 1;

        List pn =
            crop.cellsAround(
                    center.x, center.y,
                    h0, h0);

        if (CollectionUtil.isEmpty(pn)) {
            Log.logger.debug(
                messages[23]);
            return null;
        }

        List<Vector2D> routeCells =
                                new ArrayList<Vector2D>();
        // The points collected here are the projected points whose indices the neighbouring cells
        // hold, so the series only describes the region around the origin.
        for (Object offset : pn) {
            List cellList =
                (List) crop.cells().get(offset);

            if (CollectionUtil.isEmpty(cellList))
                continue;
            for (Object cell : cellList) {
                List indices = ((PixelCell) cell).getIndices();

                if (CollectionUtil.isEmpty(indices))
                    continue;
                for (Object idx0 : indices) {
                    routeCells.add((Vector2D) projected.get(((Integer) idx0).intValue()));
                }
            }
        }

        if (CollectionUtil.isEmpty(routeCells)) {
            Log.logger.debug(
                messages[42]);

            return null;
        }

        PointSeries series =
            new PointSeries(routeCells);

        if (traceDir != null) {
            int sX0 =
                crop.width();
            int sY0 =
                crop.height();

            // The trace image draws the grid, then the series' major axis in green and its minor
            // axis in red.
            BufferedImage image =
                crop.render(crop.cells(),
                        sX0, sY0,
                        50);
            BufferedImage image2 =
                new BufferedImage(sX0, sY0,
                        image.getType());

            Graphics2D g2d =
                image2.createGraphics();
            g2d.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BICUBIC);

            g2d.drawImage(image, 0, 0,
                sX0, sY0, null);

            Point3 majorStart = series.getMajorStart();
            Point3 majorEnd = series.getMajorEnd();

            Point5 gridStart = crop.toGrid(
                    majorStart.x, majorStart.y);
            Point5 gridEnd = crop.toGrid(
                    majorEnd.x, majorEnd.y);

            // image rows run downwards
            Point3 majorFrom = new Point3(
                            gridStart.x,
                            sY0 - 1 - gridStart.y);
            Point3 majorTo = new Point3(
                            gridEnd.x,
                            sY0 - 1 - gridEnd.y);

            Point3 minorStart = series.getMinorStart();
            Point3 minorEnd = series.getMinorEnd();

            Point5 gridMinorStart = crop.toGrid(
                    minorStart.x, minorStart.y);
            Point5 gridMinorEnd = crop.toGrid(
                    minorEnd.x, minorEnd.y);

            Point3 minorFrom = new Point3(
                            gridMinorStart.x,
                            sY0 - 1 - gridMinorStart.y);
            Point3 minorTo = new Point3(
                            gridMinorEnd.x,
                            sY0 - 1 - gridMinorEnd.y);

            Painter.line(g2d,
                majorFrom, majorTo,
                Color.GREEN, null, null);
            Painter.line(g2d,
                minorFrom, minorTo,
                Color.RED, null, null);

            g2d.dispose();

            // The file name carries zNormal multiplied by 1000.
            String sizeText =
                String.format(
                    messages[34], zNormal * 1000.0);
            String extension = ImageFormat.JPG.extension();

            Gfx.save(image2,
                traceDir.resolve(
                    messages[75] + sizeText + extension),
                    ImageFormat.JPG);
        }
        return new Pair<Plane, PointSeries>(plane, series);
    }

    /**
     * Collects the features inside a probe cylinder placed along the plane's direction.
     */
    private static List<ScanPoint> buildLayerList(
            Plane plane,
            AppContext4 appContext,
            double scale,
            double offset,
            double range,
            List<SceneItem> outputGroup,
            List<OpaqueModel> models,
            boolean mbt,
            int tile,
            double pixelSize,
            int stage) {
        // The probe runs from offset to offset + range along the plane's direction. For a plane
        // origin at 0 with offset 0.2 and range 0.5, it spans 0.2 to 0.7.
        double thickness = scale * Constants.PROBE_SCALE;
        Point32 start = new Point32(VectorMath.offset(plane.getOrigin(), plane.getDirection(), offset));
        Point32 end = new Point32(VectorMath.offset(start, plane.getDirection(), range));

        Portfolio probe = new Portfolio(null, appContext);
        probe.setEnds(start, end, thickness);
        probe.initialize();

        List filterArray = new ArrayList<>();
        filterArray.add(new IsolatedFilter(probe));

        // Collection keeps the features isolated by the probe item, at the given pixel size and
        // stage.
        return ShapeCollector.collect(filterArray, models, outputGroup, appContext, mbt, tile, null, 0,
                CellFactory::new, null, pixelSize, stage);
    }

    /**
     * Scans the layers along the plane's direction and returns the slot
     * where the search has to stop, or -1 when no slot was found.
     */
    private static int findCutoff(
            @NotNull
            Plane plane,
            double scale,
            int pass,
            @NotNull
            List<ScanPoint> list,
            double range,
            double step,
            double pixelSize,
            int sampleCount,
            double marginFactor,
            Path traceDir,
            MultiValueStore log,
            @NotNull
            String param) {
        Stopwatch3 timer = new Stopwatch3();

        // The margin scales with the scale value. A feature's radial value is its distance from
        // the plane's axis minus the scale, so 0 means it lies exactly on a circle of radius
        // scale.
        double margin = marginFactor * scale;
        int slotCount = (int) (range / step);

        // features inside the radius and features near it, per slot
        Histogram inner = new Histogram(slotCount, step, 0.0);
        Histogram near = new Histogram(slotCount, step, 0.0);

        for (ScanPoint feature : list) {
            Point32 point = feature.getPoint();
            double x = plane.localX((ComplexCoordinate) point);
            double y = plane.localY(point);
            double along = plane.depthOf(point);
            double radial = Math.sqrt(x * x + y * y) - scale;

            // With scale 0.05 and margin 0.005, a feature at radius 0.03 gives −0.02 and counts as
            // inner, one at 0.052 gives 0.002 and counts as near, and one at 0.07 is ignored.
            if (radial < -margin) {
                inner.add(along);
                continue;
            }
            if (radial < margin) {
                near.add(along);
            }
        }

        if (log != null) {
            log.addAndLog(messages[37],
                param + messages[45] + pass + messages[51] + Log.formatDuration(timer.elapsedMillis()),
                true);
        }

        int cutoff = -1;
        // A window is sparse when its near count falls below sampleCount times the per-slot
        // occupancy limit. A crossing is found when its inner count exceeds the crossing limit.
        double occupancyLimit = sampleCount * Scaling.occupancyLimit(scale, step);
        double crossingLimit = Scaling.crossingLimit(scale, step);

        if (log != null) {
            log.addAndLog(messages[5], messages[7] + scale + messages[62] + step, true);
            log.addAndLog(messages[5], messages[48] + occupancyLimit + messages[24] + crossingLimit, true);
            log.addAndLog(messages[5], messages[17] + sampleCount, true);
        }

        int sparseCount = 0;
        int firstSparse = -1;
        // Each window covers sampleCount slots starting at slot, and only starts that leave a full
        // window inside the slots are checked.
        int lastStart = slotCount - sampleCount;

        Stopwatch3 scanTimer = new Stopwatch3();

        for (int slot = 0; slot < lastStart; slot++) {
            int nearCount = 0;
            int innerCount = 0;
            int lastHit = -1;

            // lastHit ends as the highest slot in the window that holds inner features.
            for (int n = 0; n < sampleCount; n++) {
                if (slot + n < near.size()) {
                    nearCount += near.countAt(slot + n);
                }
                if (slot + n < inner.size()) {
                    int hits = inner.countAt(slot + n);
                    innerCount += hits;
                    if (hits > 0) {
                        lastHit = slot + n;
                    }
                }
            }

            // Sparse windows are counted over the whole scan and never reset, so they need not be
            // consecutive.
            if (nearCount < occupancyLimit) {
                if (firstSparse == -1) {
                    firstSparse = slot;
                }
                sparseCount++;
            }

            if (innerCount > crossingLimit) {
                String message = param + messages[56] + pass + messages[43] + slot + messages[31] + innerCount
                        + messages[79] + crossingLimit + "";
                if (log != null) {
                    log.addAndLog(messages[5], message, true);
                }
                // The cutoff is placed midway between the window start and its last inner hit. For
                // example, slot 10 and lastHit 14 give (14 + 10 − 1) / 2 = 11, and the result is
                // never below 0.
                cutoff = Math.max(lastHit > -1 ? (lastHit + slot - 1) / 2 : slot - 1, 0);
                break;
            }

            if (sparseCount == sampleCount) {
                String message = param + messages[56] + pass + messages[52] + slot + messages[32] + nearCount
                        + messages[59] + occupancyLimit + "";
                if (log != null) {
                    log.addAndLog(messages[5], message, true);
                }
                // The cutoff is the slot just before the first sparse window. A first sparse slot
                // of 7 gives 6.
                cutoff = Math.max(firstSparse - 1, 0);
                break;
            }

            // On the last window, any sparse window found earlier also stops the search at the
            // slot before it.
            if (slot == lastStart - 1 && firstSparse != -1) {
                cutoff = Math.max(firstSparse - 1, 0);
                break;
            }
        }

        if (log != null) {
            log.addAndLog(messages[5],
                param + messages[56] + pass + messages[9] + cutoff + messages[15]
                        + Log.formatDuration(scanTimer.elapsedMillis()),
                true);
        }

        // Both histograms are drawn on a common count scale and marked at the cutoff slot.
        if (traceDir != null) {
            int maxCount = Math.max(inner.maxCount(), near.maxCount());
            String innerName = CollectionUtil.join(plane.getNormal(), "");
            inner.save(slotCount, maxCount, traceDir.resolve(messages[82] + pass + "" + innerName).toString(),
                    List.of(cutoff));
            String nearName = CollectionUtil.join(plane.getNormal(), "");
            near.save(slotCount, maxCount, traceDir.resolve(messages[58] + pass + "" + nearName).toString(),
                    List.of(cutoff));
        }

        // Returns −1 when no stop was found. A cutoff of 0 is possible and tells searchLayers
        // there is no room to move.
        return cutoff;
    }

    /**
     * Solves the slice once per layer thickness in background tasks,
     * waits for all of them and returns the result with most features.
     */
    private static RegionResult buildSolution(
            @NotNull
            Plane plane,
            List<ScanPoint> list, double zNormal,
            ComplexCoordinate camera,
            boolean facetMode,
            Path traceDir, String folder) {
        if (traceDir != null) {
            CollectionUtil.prepareDir(traceDir,
                folder, true);
        }

        if (CollectionUtil.isEmpty(list))
            return null;

        Point32 origin = plane.getOrigin();
        Vector3 direction = new Vector3(plane.getDirection());

        Plane local = new Plane();
        local.setOrigin((Tuple3d) origin);
        local.setNormal(direction, false);

        double a = Scaling.edgeSize(zNormal);
        double b = Scaling.minFeature(zNormal);
        double u = Scaling.maxFeature(zNormal);

        double[] thicknesses;

        // A zNormal of −1 tries the default set of thicknesses. Any other value tries only the
        // thickness derived from it.
        if (zNormal == -1.0) {
            thicknesses = Scaling.defaultLayerThicknesses();
        } else {
            thicknesses =
                new double[] { Scaling.layerThickness(zNormal) };
        }

        Map<Integer, RegionResult> results = new HashMap<Integer, RegionResult>();

        // Each task owns one flag, keyed by its index, and stores its result under the same index.
        Map<Integer, AtomicBoolean> finished = new HashMap<Integer, AtomicBoolean>();

        for (int i = 0; i < thicknesses.length; i++) {
            finished.put(i, new AtomicBoolean(false));
        }

        for (int i = 0; i < thicknesses.length; i++) {
            new SolveTask(null, traceDir, thicknesses[i], local, a, list, folder,
                    zNormal, b, u, camera, facetMode, finished, i, results).execute();
        }

        // wait until every task has reported completion
        boolean allDone = false;
        // Polls every 10 ms until every flag is set. An interruption is logged and the wait
        // continues.
        while (!allDone) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Log.logger.error(
                    messages[16]);

                Log.logger.error(
                    Log.stackTrace(e));
            }

            int running = 0;
            for (AtomicBoolean status :
                    finished.values()) {
                if (!status.get())
                    running++;
            }

            if (running == 0) {
                allDone = true;
            }
        }

        // The result with most features is kept, and results without a feature list are skipped.
        RegionResult best = null;
        for (int i = 0; i < thicknesses.length; i++) {
            RegionResult candidate = results.get(i);

            if (candidate == null || candidate.getFeatures() == null) {
                continue;
            }

            if (best == null ||
                    candidate.getFeatures().size() > best.getFeatures().size()) {
                best = candidate;
            }
        }

        if (best == null || best.getSegment() == null) {
            return null;
        }

        Point32 first = ((Point32[]) best.getSegment().getKey())[0];
        Point32 second = ((Point32[]) best.getSegment().getKey())[1];

        // The best result is returned only when both segment points are present.
        return (first != null && second != null ? VectorMath.sub(first, second) : null) != null ? best : null;
    }

    /**
     * Builds candidate planes at the origin: one from the hint direction
     * when given, otherwise around the axes found in the nearby features.
     */
    private static List<Plane> sampleLayers(
            Point32 origin,
            AppContext4 appContext,
            double diameter,
            Vector3 hint,
            AppContext4 hintContext,
            double coneAngle,
            List<OpaqueModel> models,
            List<SceneItem> outputGroup,
            boolean mbt,
            int tile,
            Map<CachedSceneNode, CachedSceneNode> partMap,
            Path traceDir) {
        List<Plane> planes = new ArrayList<Plane>();
        List<Direction3f> directions = new ArrayList<Direction3f>();

        // A hint direction is converted from its own context into this one and normalized, and it
        // yields one plane at the origin with no cones or axis directions.
        if (hint != null) {
            Vector3 converted = FrameTransform.convert(hint, hintContext, appContext);
            Vector3 normalized = new Vector3(converted);
            normalized.normalize();
            Direction3f normal = new Direction3f(normalized);

            Plane plane = new Plane();
            plane.setOrigin((Tuple3d) origin);
            plane.setNormal(normal, true);
            planes.add(plane);
            return planes;
        }

        // Two axes whose directions are within 2 degrees count as one.
        double cos = Math.cos(VectorMath.toRadians(2.0F));
        List<Vector3> axes = findAxes(diameter, origin, appContext,
                ShapeCollector.collect(origin, appContext, Scaling.probeRadius(diameter), null, models, outputGroup,
                        mbt, tile, CellFactory::new, 2, partMap),
                cos, traceDir);

        if (!CollectionUtil.isEmpty(axes)) {
            for (Vector3 axis : axes) {
                Direction3f direction = axis != null ? new Direction3f(axis) : null;
                if (direction == null) {
                    continue;
                }
                direction.normalize();
                directions.add(direction);
            }
        }

        // When findAxes returns null, the list stays empty, and sampling falls back to the six
        // axis directions plus a cone built with a null centre.
        planes = sampleDirections(directions, origin, 0.0, coneAngle, 2, true, true);
        return planes;
    }

    /**
     * Traces the boundary at several probe sizes and collects the
     * distinct axis directions found.
     */
    public static List<Vector3> findAxes(
            double diameter,
            @NotNull Point32 origin,
            AppContext4 appContext,
            List<ScanPoint> features,
            double tolerance,
            Path traceDir) {
        if (CollectionUtil.isEmpty(features)) {
            return null;
        }

        // Each probe size is traced with twice its value as zNormal, and each trace adds at most
        // one axis.
        double[] probeSizes = Scaling.probeSizes(diameter);
        List<Vector3> axes = new ArrayList<Vector3>();

        for (double size : probeSizes) {
            Pair<Plane, PointSeries> pair = traceBoundary(origin, appContext, features, 2.0 * size, traceDir);
            Plane plane = pair != null ? pair.getKey() : null;
            PointSeries series = pair != null ? pair.getValue() : null;

            if (plane != null && series != null) {
                Vector2D local = series.getAxis();
                // The series axis is in the plane's local x and y, and it is mapped back to a
                // world vector.
                Vector3 axis = plane.toWorldVector(local.x, local.y, 0.0);

                boolean duplicate = false;
                for (Vector3 existing : axes) {
                    if (VectorMath.isSimilar(axis, existing, tolerance, true)) {
                        duplicate = true;
                        break;
                    }
                }

                if (!duplicate) {
                    axes.add(axis);
                }
            }
        }

        return axes;
    }

    public static Portfolio buildPortfolioAt(
            @NotNull
            DetectionJob job,
            List<SceneItem> outputGroup,
            boolean mbt, int tile,
            AppContext4 appContext,
            double zNormal,
            double diameter,
            boolean experimental,
            Map<CachedSceneNode, CachedSceneNode> map,
            @NotNull String param) {
        // The job must supply an origin in this context. Otherwise the task is reported as failed
        // and null is returned.
        Point32 origin = job.getOrigin(appContext);

        if (origin == null) {
            String failure =
                param +
                messages[49];
            job.log.addAndLog(messages[5], failure, true);

            TaskContext.report(job.taskId, ViewMode2.DETECT, TaskState.DONE_FAIL, null, failure);

            return null;
        }

        String message =
            param +
            messages[46];
        job.log.addAndLog(messages[5], message, true);

        if (job.hintDirection != null) {
            String v1 = CollectionUtil.join(job.hintDirection, " ");

            message =
                param +
                messages[4] + v1;
            job.log.addAndLog(messages[5], message, true);
        }
        if (job.firstPoint != null) {
            String v1 = CollectionUtil.join(job.firstPoint, " ");

            message =
                param +
                messages[71] + v1;
            job.log.addAndLog(messages[5], message, true);
        }
        if (job.secondPoint != null) {
            String v1 = CollectionUtil.join(job.secondPoint, " ");

            message =
                param +
                messages[10] + v1;
            job.log.addAndLog(messages[5], message, true);
        }

        // Candidate planes are sampled with a cone angle of π/6.
        List<Plane> list =
            sampleLayers(origin, appContext, diameter,
                job.hintDirection, job.hintContext,
                Math.PI / 6,
                job.getModels(),
                outputGroup, mbt, tile,
                map,
                job.outputDir);
        message =
            param + messages[60];
        job.log.addAndLog(messages[5], message, true);

        // Always passes altMode and experimental as true, so normals are used as given and the
        // origin serves as the camera. The diameter becomes zNormal; the −1.0 from buildItem makes
        // buildSolution try the default thicknesses and takes the radius from the solution.
        Portfolio portfolio =
            buildFitted(list, appContext, job,
                outputGroup, mbt, tile,
                diameter, origin,
                true,
                true,
                messages[19],
                job.outputDir,
                map, job.log,
                "\t" + param);
        if (portfolio == null) {
            message =
                param +
                messages[53];
            job.log.addAndLog(messages[5], message, true);

            TaskContext.report(job.taskId, ViewMode2.DETECT, TaskState.DONE_FAIL, null, message);

            return null;
        }

        String tmpStr1 =
            CollectionUtil.join(
                    portfolio.getPosition(false), " ");
        String tmpStr2 =
            CollectionUtil.toText(
                portfolio.getHeight(false));

        String summary =
            param +
            messages[83] + tmpStr1 +
            messages[61] + tmpStr2;
        job.log.addAndLog(messages[5], summary, true);

        return portfolio;
    }

    /**
     * Refines both ends of the item against the exporter's scene model.
     */
    @Deprecated
    public static boolean refineAll(
                    Portfolio portfolio,
                    ModelExporter exporter,
                    Settings settings,
                    boolean il2cpp,
                    Map<CachedSceneNode, CachedSceneNode> map,
                    int traversalSkipRate,
                    CancellableJob job,
                    @NotNull String param) {
        // Returns false when there is no exporter, scene or scene model to search.
        if (exporter == null ||
                exporter.getScene() == null ||
                exporter.getScene().getModel() == null)
            return false;

        // The search uses the scene model as its only model and the exporter's items as the output
        // group, with no trace folder.
        List valueGroup = new ArrayList<>();
        valueGroup.add(exporter.getScene().getModel());

        List outputGroup = exporter.getItems();

        boolean tr0 = refine(
                        0,
                            portfolio, outputGroup,
                            valueGroup,
                            settings,
                            false,
                            0,
                            il2cpp, null,
                            job,
                            param);

        boolean tr1 = refine(
                        1,
                            portfolio, outputGroup,
                            valueGroup,
                            settings,
                            false,
                            0,
                            il2cpp, null,
                            job,
                            param);
        // Returns true when either end moved.
        if (!tr0 &&
                !tr1) {
            return false;
        }

        return true;
    }
}
