package unnamed;

import geometry.Coordinate;
import geometry.Direction;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point2;
import geometry.Point22;
import geometry.Point23;
import geometry.Point3;
import geometry.Scratch;
import geometry.Tuple2;

import annotations.NotNull;
import annotations.Nullable;

import app.filters.IsolatingFilter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class ContourTracer {

    // Static flags
    public static final boolean enableDebugLog = false;
    public static final boolean enableTrace = true;
    public static final boolean enableExport = false;

    public static boolean debugMode;

    public static boolean verboseMode;

    // Sampling and tolerance defaults
    public static final double sliceStep = 0.08;
    public static final double sliceTolerance = 0.2;
    public static final double cutStep = 0.08;
    public static final double cutTolerance = 0.2;

    private static final String[] STRINGS;

    static {
        // Decodes the class's string table
        String[] decoded = new String[85];
        int count = 0;
        String[] sources = {"", ""};
        char[] firstLengths = {'\u000f', '\u0015'};
        int[] seeds = {65, 30};
        for (int part = 0; part < sources.length; part++) {
            String source = sources[part];
            int length = source.length();
            char chunkLength = firstLengths[part];
            int position = -1;
            while (true) {
                position++;
                char[] chars = source.substring(position, position + chunkLength).toCharArray();
                for (int n = 0; n < chars.length; n++) {
                    int key;
                    switch (n % 7) {
                        case 0:
                            key = 124;
                            break;
                        case 1:
                            key = 108;
                            break;
                        case 2:
                            key = 26;
                            break;
                        case 3:
                            key = 103;
                            break;
                        case 4:
                            key = 116;
                            break;
                        case 5:
                            key = 113;
                            break;
                        default:
                            key = 67;
                            break;
                    }
                    chars[n] = (char) (chars[n] ^ (seeds[part] ^ key));
                }
                decoded[count++] = new String(chars).intern();
                position += chunkLength;
                if (position >= length) {
                    break;
                }
                chunkLength = source.charAt(position);
            }
        }
        STRINGS = decoded;
        debugMode = false;
        verboseMode = false;
    }

    public static String runTrace(TraceRequest context, int index, Map<Node4, Node4> ntNodes) {
        List criteria = context.criteria;
        DoublePoint3 origin = context.origin;
        ContentProject project = context.project;
        boolean flag = context.flag;
        int count = context.count;
        Path outputDir = context.outputDir;
        Object options = context.options;
        Builder builder = context.builder;
        boolean cacheFlag = Constants.cacheFlag;
        double startRadius = Constants.startRadius;
        double endRadius = Constants.endRadius;
        TraceContext params = new TraceContext(context, cacheFlag, startRadius, endRadius);
        params.initialize(origin, project);
        params.setItems(criteria);
        params.outputDir = outputDir;
        params.groupNode = null;
        params.active = true;
        String label = STRINGS[64] + index;
        params.pending = null;
        params.groupNode = null;
        params.tracePaths = false;
        params.exportCurve = false;
        boolean register = true;

        assert options instanceof TraceOptions : STRINGS[78];

        TraceOptions suppliedTraceOptions = options instanceof TraceOptions ? (TraceOptions) options : null;

        if (suppliedTraceOptions != null) {
            params.tracePaths = suppliedTraceOptions.tracePaths;
            params.exportCurve = suppliedTraceOptions.exportCurves;
            if (params.exportCurve) {
                params.tracePaths = true;
            }

            if (cacheFlag) {
                params.solver.configure(cacheFlag, startRadius, endRadius);
            }

            // Apply start and ranges values if provided
            if (suppliedTraceOptions.startValues != null) {
                params.startValues = suppliedTraceOptions.startValues;
                params.startMode = suppliedTraceOptions.startMode;
            }
            if (suppliedTraceOptions.lowValues != null && suppliedTraceOptions.highValues != null) {
                params.lowValues = suppliedTraceOptions.lowValues;
                params.highValues = suppliedTraceOptions.highValues;
                params.lowMode = suppliedTraceOptions.lowMode;
                params.highMode = suppliedTraceOptions.highMode;
            }
        }

        PhaseReport startReport = new PhaseReport(context);
        startReport.setPhase(Phase.DETECT);
        if (context.isCancelled()) {
            startReport.setStatus(Status.DONE_FAIL);
            String message = STRINGS[12];
            JobQueue.submit(new ContextHolder(startReport));
            return suppliedTraceOptions.reportFailure ? message : null;
        }
        startReport.setStatus(Status.ONGOING);
        JobQueue.submit(new ContextHolder(startReport));

        params.log.addEntryLogged(STRINGS[52], STRINGS[57], true);

        List criteriaList = null;

        // Perform the actual group trace
        ElapsedTimer elapsedTimer = new ElapsedTimer();

        CacheEntry created = traceGroup(
            params,
            criteriaList,
            flag,
            count,
            builder,
            ntNodes,
            suppliedTraceOptions.addToProject,
            register,
            suppliedTraceOptions.flagX,
            suppliedTraceOptions.flagY,
            suppliedTraceOptions.flagZ,
            "\t"
        );

        params.log.addEntryLogged(STRINGS[52], STRINGS[51] + Log.formatTime(elapsedTimer.getElapsed()), true);

        PhaseReport pr = new PhaseReport(context);
        pr.setPhase(Phase.DETECT);

        // Handle completion and errors
        String completeMessage;
        if (created == null) {
            pr.setStatus(Status.DONE_FAIL);
            completeMessage = STRINGS[49];
        } else {
            params.log.addEntryLogged(STRINGS[52], STRINGS[35], true);

            ElapsedTimer elapsedTimer2 = new ElapsedTimer();
            Analysis analysis = created.analyze(params.getSources(), criteriaList, flag, count);
            if (analysis != null) {
                String analysisText = analysis.toString();
                created.setProperty(STRINGS[17], (Object) analysisText, false);
                params.log.addEntryLogged(STRINGS[52], STRINGS[10] + analysisText, true);
            }
            params.log.addEntryLogged(STRINGS[52], STRINGS[80] + Log.formatTime(elapsedTimer2.getElapsed()), true);

            if (!CollectionUtils.isBlank(context.label)) {
                label = context.label;
            }

            if (created instanceof PipeSegment) {
                float radius = ((PipeSegment) created).getRadius(false);
                Measure measure = new Measure<>(LengthUnit.METRE, radius);
                label = MessageFormat.format(context.label != null ? context.label : "",
                    measure.convert(LengthUnit.INCH).describe(1));
            }

            // Set final label on entity and emit change notification
            created.setLabel(label, true);

            if (created.getProject() != null && created.getProject().getEvents() != null) {
                created.getProject().getEvents().fire(ChangeType.GROUP_MODIFIED, builder, false);
            }

            // Optionally register the entity in the application context
            if (suppliedTraceOptions.registerItem) {
                AppContext2.getInstance().addEntry(created);
            }

            pr.setStatus(Status.DONE_SUCCESS);

            double totalLength = created instanceof Curve ? ((Curve) created).getLength() : ((PipeSegment) created).getLength(false);
            int sampleCount = created instanceof Curve ? ((Curve) created).getSegmentCount() - 1 : 1;

            pr.setRatio(totalLength);
            pr.setCount(sampleCount);
            pr.setEntry(created);
            completeMessage = STRINGS[36];
        }

        // submit progress report asynchronously and log to debug logger
        JobQueue.submit(new ContextHolder(pr));
        Log.logger.debug(STRINGS[34] + completeMessage);

        return suppliedTraceOptions.reportFailure ? completeMessage : null;
    }

    public static CacheEntry traceGroup(@NotNull TraceContext context, List<Criterion> criteria, boolean flag,
                                        int count, Builder builder, Map<Node4, Node4> nt,
                                        boolean addToProject, boolean register, boolean flagX,
                                        boolean flagY, boolean flagZ, @NotNull String prefix) {

        ElapsedTimer totalTime = new ElapsedTimer();

        Builder target = builder;
        if (target == null) {
            Project2 current = AppContext3.getProject();
            Entity currentEntity = (current != null) ? current.getRootEntity() : null;
            target = (currentEntity != null && currentEntity.getElement() != null)
                ? currentEntity.getElement().getBuilder()
                : null;
        }
        ContentProject project = AppState.convert(target, ContentProject.class);

        context.log.addEntryLogged(STRINGS[52], prefix + STRINGS[76], true);
        PipeSegment base = createSegment(context, criteria, flag, count, -1.0, false, false, target, nt, register,
            flagX, flagY, flagZ, prefix + "\t");
        context.log.addEntryLogged(STRINGS[52], prefix + STRINGS[6] + Log.formatTime(totalTime.getElapsed()), true);

        if (base == null) {
            return null;
        }
        if (context.isCancelled()) {
            return null;
        }

        // Add to project if requested
        if (addToProject && project != null && project.getContent() != null && project.getEvents() != null) {
            project.getContent().addItem(base, target, new ChangeFlags3(flagX, flagY, flagZ), register, -1, null);
            project.getEvents().fire(ChangeType.ITEM_ADDED, builder, false, base);
        }

        // Trace both sides of the base segment if requested
        if (context.tracePaths) {
            ElapsedTimer pathTime = new ElapsedTimer();

            Path pathDir = context.outputDir != null ? context.outputDir.resolve(STRINGS[72]) : null;

            for (int i = 0; i < 2; ++i) {
                Path tracePath = pathDir != null ? pathDir.resolve(STRINGS[14] + i).resolve(STRINGS[16]) : null;
                traceSide(i, base, criteria, context.getSources(), context.solver, flag, count, addToProject,
                    tracePath, context, prefix + "\t");
            }

            context.log.addEntryLogged(STRINGS[52], prefix + STRINGS[58] + Log.formatTime(pathTime.getElapsed()), true);

            String coordsText = CollectionUtils.join(base.getEndpoints(false), " ");
            String thicknessText = CollectionUtils.toText(Float.valueOf(base.getThickness(false)));
            String lengthText = CollectionUtils.toText(Float.valueOf(base.getLength(false)));
            String message = STRINGS[84] + coordsText + STRINGS[81] + thicknessText + STRINGS[21] + lengthText;
            context.log.addEntryLogged(STRINGS[52], prefix + message, true);
        }

        if (!context.exportCurve) {
            return base;
        }

        if (context.isCancelled()) {
            return null;
        }

        // Start center tracing
        context.log.addEntryLogged(STRINGS[52], prefix + STRINGS[8], true);
        ElapsedTimer stopwatch = new ElapsedTimer();

        Curve region = new Curve(null, base.getProject());

        List points = new ArrayList<>();
        points.add(base.getPoint(0, false));
        points.add(base.getPoint(1, false));
        region.setPoints(points, 0.5F * base.getRadius(false));
        region.finish();

        // Remove base segment from scene
        List toDelete = new ArrayList<>();
        toDelete.add(base);
        if (Application.getActions() != null) {
            Application.getActions().execute(CommandType.DELETE_ITEMS, toDelete);
        }

        if (project != null && builder != null && project.getContent() != null && project.getEvents() != null) {
            project.getContent().addItem(region, builder,
                new ChangeFlags3(base.getFlagX(), base.getFlagY(), base.getFlagZ()), register, -1, null);
            project.getEvents().fire(ChangeType.GROUP_MODIFIED, builder, false);
        }

        if (CurveSplitter.splitCurve(context, region, criteria, flag, count, nt, true, true, true, prefix) == -1) {
            List entities = new ArrayList<>();
            entities.add(region);
            if (Application.getActions() != null) {
                Application.getActions().execute(CommandType.DELETE_ITEMS, entities);
            }
            region = null;
        }

        if (region != null) {
            region.setDirty(false);
            region.update(ChangeType.RECALCULATE_SHAPE, false);
        }

        return region;
    }

    public static PipeSegment createSegment(@NotNull TraceContext context, List<Criterion> criteria,
                                        boolean flag, int count, double radius,
                                        boolean traceSides, boolean addToProject, Builder builder,
                                        Map<Node4, Node4> nt, boolean register,
                                        boolean flagX, boolean flagY, boolean flagZ,
                                        @NotNull String tag) {

        PipeSegment pending = context.pending;
        Builder target = builder;

        // Resolve the builder from the pending segment or the current root
        if (target == null) {
            if (pending != null && pending.getElement() != null) {
                target = pending.getElement().getBuilder();
            } else {
                Project2 current = AppContext3.getProject();
                if (current != null) {
                    Entity root = current.getRootEntity();
                    target = root != null && root.getElement() != null ? root.getElement().getBuilder() : null;
                }
            }
        }

        ContentProject project = AppState.convert(target, ContentProject.class);

        if (pending != null && pending.getProject() != project) {
            String message = tag + STRINGS[29];
            context.log.addEntryLogged(STRINGS[52], message, true);
            PhaseReport.enqueue(context.context, Phase.DETECT, Status.DONE_FAIL, null, message);
            return null;
        }

        DoublePoint3 seed = context.startPoint(project);
        String seedCoords = seed != null ? CollectionUtils.join(seed, " ") : STRINGS[37];
        context.log.addEntryLogged(STRINGS[52], tag + STRINGS[55] + seedCoords, true);

        ElapsedTimer localTime = new ElapsedTimer();
        PipeSegment base = createRegion(context, criteria, flag, count, project, Constants.regionSpacing, radius,
            verboseMode, nt, tag + "\t");
        context.log.addEntryLogged(STRINGS[52], tag + STRINGS[83] + Log.formatTime(localTime.getElapsed()), true);

        if (base == null) {
            return null;
        }
        if (context.isCancelled()) {
            return null;
        }

        DoublePoint3 startPoint = context.endPoint(project);
        DoublePoint3 endPoint = context.midPoint(project);

        // Project both points onto the segment axis and use them as new endpoints
        if (startPoint != null && endPoint != null && !traceSides) {
            DoublePoint3 p1 = base.getCorner(0, false);
            DoubleVector3 direction = base.getAxis(false);

            Projection plane = new Projection();
            plane.setOrigin((Tuple3d) p1);
            plane.setDirection((Direction) direction, false);

            double startDepth = plane.depthAt(startPoint.x, startPoint.y, startPoint.z);
            double endDepth = plane.depthAt(endPoint.x, endPoint.y, endPoint.z);

            base.setEndpoints(plane.pointAt(0.0, 0.0, startDepth), plane.pointAt(0.0, 0.0, endDepth),
                0.5 * base.getRadius(false));
            base.recalculate();
            base.refresh();
        }

        if (context.isCancelled()) {
            return null;
        }

        if (pending != null) {
            // Copy the new geometry onto the pending segment
            pending.setEndpoints(base.getCorner(0, false), base.getCorner(1, false), 0.5 * base.getRadius(false));
            pending.recalculate();
            pending.refresh();
            if (addToProject) {
                pending.update(ChangeType.RECALCULATE_SHAPE, false);
                pending.update(ChangeType.STRUCTURE_MODIFIED, false);
            }
        } else {
            ChangeFlags3 currentFlags = new ChangeFlags3(flagX, flagY, flagZ);
            base.applyFlags(currentFlags);
            if (addToProject && project != null && project.getContent() != null && project.getEvents() != null) {
                project.getContent().addItem(base, target, currentFlags, register, -1, null);
                project.getEvents().fire(ChangeType.ITEM_ADDED, target, false, base);
            }
        }

        PipeSegment entry = pending != null ? pending : base;

        if (!traceSides) {
            return entry;
        }

        ElapsedTimer stopwatch = new ElapsedTimer();
        Path pathDir = context.outputDir != null ? context.outputDir.resolve(STRINGS[19]) : null;

        for (int i = 0; i < 2; ++i) {
            if (context.isCancelled()) {
                return null;
            }
            Path tracePath = pathDir != null ? pathDir.resolve(STRINGS[39] + i).resolve(STRINGS[53]) : null;
            traceSide(i, entry, criteria, context.getSources(), context.solver, flag, count, addToProject,
                tracePath, context, tag + "\t");
        }

        context.log.addEntryLogged(STRINGS[52], tag + STRINGS[46] + Log.formatTime(stopwatch.getElapsed()), true);
        return entry;
    }

    private static List<Projection> sampleCircle(@NotNull Scratch axis,
                                                 DoublePoint3 center,
                                                 double offset,
                                                 double radius,
                                                 int samples,
                                                 boolean hemispheres,
                                                 boolean cardinals) {
        List axes = new ArrayList<>();
        axes.add(axis);
        return sampleContourPoints(axes, center, offset, radius, samples, hemispheres, cardinals);
    }

    private static List<Projection> sampleContourPoints(@Nullable List<Scratch> axes,
                                                        DoublePoint3 center,
                                                        double offset,
                                                        double radius,
                                                        int samples,
                                                        boolean hemispheres,
                                                        boolean cardinals) {
        int axisCount = 0;
        for (Scratch axis : axes) {
            if (axis != null) {
                axisCount++;
            }
        }

        List directions = new ArrayList<>();
        if (axisCount > 0) {
            for (Scratch axis : axes) {
                if (axis == null) {
                    continue;
                }
                ShapeFactory.addDirection(axis, directions, false);
            }
        }

        if (hemispheres) {
            ShapeFactory.addDirection(new Scratch(0.0F, 0.0F, 1.0F), directions, false);
            ShapeFactory.addDirection(new Scratch(0.0F, 0.0F, -1.0F), directions, false);
            ShapeFactory.addDirection(new Scratch(-1.0F, 0.0F, 0.0F), directions, false);
            ShapeFactory.addDirection(new Scratch(1.0F, 0.0F, 0.0F), directions, false);
            ShapeFactory.addDirection(new Scratch(0.0F, -1.0F, 0.0F), directions, false);
            ShapeFactory.addDirection(new Scratch(0.0F, 1.0F, 0.0F), directions, false);
        }

        if (cardinals) {
            if (!CollectionUtils.isEmpty((Collection) axes)) {
                for (Scratch axis : axes) {
                    if (axis == null) {
                        continue;
                    }
                    for (Scratch candidate : ShapeFactory.sampleCircle(samples, axis, radius, true)) {
                        ShapeFactory.addDirection(candidate, directions, true);
                    }
                }
            } else {
                for (Scratch candidate : ShapeFactory.sampleCircle(samples, null, radius, true)) {
                    ShapeFactory.addDirection(candidate, directions, true);
                }
            }
        }

        List result = new ArrayList<>();
        for (Object item : directions) {
            Scratch direction = (Scratch) item;
            Projection plane = new Projection();
            plane.setDirection(direction, true);
            plane.setOrigin((Tuple3d) VectorMath.offsetPoint(center, plane.getNormal(), offset));
            result.add(plane);
        }
        return result;
    }

    public static boolean traceSide(int i, @NotNull PipeSegment base, List<Criterion> params,
                                    List<AbstractSpatialSource> actors2, SolverOptions exportOptions,
                                    boolean trace, int seedSpacing,
                                    boolean markModified, Path resultCacheKey,
                                    TraceContext context, @NotNull String tag) {
        ContentProject project = base.getProject();
        double thickness = base.getThickness(false);
        double maxDistance = SampleMath.traceLength(thickness);
        DoublePoint3 p1 = base.getCorner(0, false);
        DoublePoint3 p2 = base.getCorner(1, false);
        DoubleVector3 direction = base.getAxis(false);

        DoublePoint3 originPoint = (i == 0) ? p1 : p2;

        DoubleVector3 trackingDirection = (i == 0)
            ? new DoubleVector3(-direction.x, -direction.y, -direction.z)
            : new DoubleVector3(direction);

        // Initialize tracking state
        Projection projection = new Projection();
        projection.setOrigin((Tuple3d) originPoint);
        projection.setDirection((Direction) trackingDirection, true);

        double totalOffset = 0.0;
        boolean finished = false;
        int iteration = 0;

        String prefix = tag + STRINGS[75] + i;
        if (context != null && context.log != null) {
            context.log.addEntryLogged(STRINGS[52], prefix, true);
        }

        List samplePoints = new ArrayList<>();
        samplePoints.add(p1);
        samplePoints.add(p2);

        ElapsedTimer stopwatch = new ElapsedTimer();

        while (!finished) {
            if (TraceContext.cancelled(context)) {
                return false;
            }

            TraceResult steps = buildSlices(projection, thickness, project, totalOffset, maxDistance, iteration,
                params, actors2, trace, seedSpacing, resultCacheKey,
                context != null ? context.log : null, tag);

            if (steps == null) {
                break;
            }

            // Collect sample points from the traced slices
            for (Object item : steps.items) {
                samplePoints.add(((ClusterPoint) item).getPosition());
            }

            Projection boundaryFit = PlaneFitter.fit(samplePoints);
            finished = steps.getIndex() != steps.getCount() - 1;

            projection = new Projection(steps.getProjection());

            if (boundaryFit != null && steps.items != null && steps.items.size() > 0) {
                Projection updatedPlane = new Projection(boundaryFit);
                double depth = updatedPlane.coordinateOf(originPoint);
                updatedPlane.setOrigin((Tuple3d) VectorMath.offsetPoint(updatedPlane.getOrigin(),
                    updatedPlane.getDirection(), depth));
                projection = updatedPlane;
            }

            totalOffset += steps.getStep();
            base.setPoint(i, VectorMath.offsetPoint(originPoint, projection.getDirection(), totalOffset));
            base.recalculate();

            if (markModified) {
                base.refresh();
                base.update(ChangeType.RECALCULATE_SHAPE, false);
                base.setDirty(false);
            }

            iteration++;
        }

        long elapsed = stopwatch.getElapsed();
        String extent = CollectionUtils.format(Double.valueOf(totalOffset), 2);
        String elapsedText = Log.formatTime(elapsed);
        String message = tag + STRINGS[30] + i + STRINGS[63] + extent + STRINGS[11] + elapsedText;
        if (totalOffset != 0.0) {
            String rateText = Log.formatTime((long) ((float) elapsed / (float) totalOffset));
            message = message + STRINGS[70] + rateText + STRINGS[43];
        }
        if (context != null && context.log != null) {
            context.log.addEntryLogged(STRINGS[52], message, true);
        }

        // True if the side was extended at all
        return totalOffset != 0.0;
    }

    private static TraceResult buildSlices(@NotNull Projection projection,
                                           double sliceSize,
                                           ContentProject project,
                                           double minDistance,
                                           double maxDistance,
                                           int iteration,
                                           List<Criterion> params, List<AbstractSpatialSource> actors2,
                                           boolean points, int trace,
                                           Path resultCacheKey,
                                           KeyedTextStore log, @NotNull String tag) {
        double step = SampleMath.sliceStep(sliceSize);
        Projection plane = new Projection(projection);
        double maxSliceSize = step;
        double outerDiameter = SampleMath.outerRadius(sliceSize);
        int searchArea = (int) (outerDiameter / maxSliceSize);
        if (searchArea < Constants.minWindow) {
            searchArea = Constants.minWindow;
        }

        // Maximum number of slices along the trace length
        int maxElements = (int) (maxDistance / maxSliceSize);
        plane.getOrigin();
        List elements = buildSamplingRing(plane, project, sliceSize, minDistance, maxDistance, params, actors2,
            points, trace, step, 1);

        if (CollectionUtils.isEmpty((Collection) elements)) {
            return null;
        }

        Projection shiftedPlane = new Projection(plane);
        shiftedPlane.setOrigin((Tuple3d) VectorMath.offsetPoint(plane.getOrigin(), plane.getDirection(), minDistance));

        int crossings = countCrossings(shiftedPlane, sliceSize, iteration, elements, maxDistance, maxSliceSize, step,
            searchArea, Constants.crossingTolerance, resultCacheKey, log, tag + "\t");

        if (crossings == 0) {
            return null;
        }

        int validCount = crossings;
        if (validCount == -1) {
            validCount = maxElements - 1;
        }

        double maxInsertionDistance = validCount * maxSliceSize;

        double midRadius = SampleMath.midRadius(sliceSize);
        double endSpacing = SampleMath.halfWidth(sliceSize);
        double sectionStep = (maxDistance - endSpacing - endSpacing) / 6;
        int numSections = (int) ((maxInsertionDistance - endSpacing) / sectionStep);

        List sections = new ArrayList<>();

        for (int j = 0; j < numSections; j++) {
            double sectionDistance = sectionStep * j;

            // Collect the elements that fall inside this section along the axis
            List centers = new ArrayList<>();
            List pointIndices = new ArrayList<>();

            for (int k = 0; k < elements.size(); k++) {
                DoublePoint3 position = ((Element3) elements.get(k)).getPosition();
                double pointOnAxis = shiftedPlane.coordinateOf(position);

                if (pointOnAxis > sectionDistance && pointOnAxis < sectionDistance + endSpacing) {
                    double slotX = shiftedPlane.xOf((Point2) position);
                    double slotY = shiftedPlane.yOf(position);
                    centers.add(new Sample2(slotX, slotY));
                    pointIndices.add(Integer.valueOf(k));
                }
            }

            // Cut plane at the current section position
            Projection cutPlane = new Projection(shiftedPlane);
            cutPlane.setOrigin((Tuple3d) VectorMath.offsetPoint(shiftedPlane.getOrigin(), shiftedPlane.getDirection(),
                sectionDistance));

            double validationThreshold = Constants.patchThreshold;
            PatchFitter patch = PatchFitter.fit(cutPlane, midRadius, midRadius, centers, pointIndices,
                validationThreshold, sliceSize, resultCacheKey, STRINGS[44] + iteration + STRINGS[73] + j, false,
                null, SampleMath.sliceStep(sliceSize), SampleMath.maxRadius(sliceSize),
                SampleMath.minRadius(sliceSize), Constants.patchMode);

            ClusterPoint center = patch != null ? patch.sampleAt(0.0, 0.0) : null;
            if (center != null) {
                sections.add(center);
            }
        }
        return new TraceResult(plane, minDistance, maxInsertionDistance, maxSliceSize, maxElements, validCount, sections);
    }

    public static BinnedClusters buildPathOutput(Projection projection,
                                                 double sliceSize,
                                                 double maxCutDistance,
                                                 List<Element3> elements,
                                                 String searchArea,
                                                 double sliceStep,
                                                 double cutSize,
                                                 double searchStep,
                                                 Point2 point,
                                                 boolean markModified,
                                                 Path resultCacheKey,
                                                 double l1,
                                                 double ascentPrev) {

        if (CollectionUtils.isEmpty((Collection) elements)) {
            return null;
        }

        double slice = SampleMath.sliceStep(sliceStep);

        BinnedClusters collector = new BinnedClusters(projection, searchArea, sliceSize, maxCutDistance, slice, l1, elements);
        collector.setCentered(markModified);
        collector.refineClusters(sliceStep, cutSize, searchStep, resultCacheKey, ascentPrev, point);
        collector.updateSelection(point);

        // Optionally save
        if (resultCacheKey != null) {
            Files2.ensureDirectory(resultCacheKey);
            collector.saveChart(resultCacheKey.resolve(STRINGS[22]).toString(), 0);
            collector.saveChart(resultCacheKey.resolve(STRINGS[24]).toString(), 1);
            collector.saveAllClusters(resultCacheKey.resolve(STRINGS[56]).toString(), 0);
            collector.saveAllClusters(resultCacheKey.resolve(STRINGS[25]).toString(), 1);
        }

        return collector;
    }

    /**
     * Creates a PipeSegment between two points with the given radius.
     */
    public static PipeSegment createCurve(DoublePoint3 start, DoublePoint3 end, ContentProject project, double appliedRadius) {
        PipeSegment curve = new PipeSegment(null, project);
        curve.setEndpoints(start, end, appliedRadius);
        curve.finish();
        return curve;
    }

    public static PipeSegment createCurveOnPlane(DoublePoint3 w1, DoublePoint3 w2,
                                             double appliedRadius, ContentProject project, Builder builder,
                                             @NotNull TraceContext pw,
                                             List<Criterion> criteria, boolean flag, int count0,
                                             Map<Node4, Node4> ntNodes, int k,
                                             Path resultCacheKey, @NotNull String tag) {
        DoubleVector3 normal = VectorMath.between(w2, w1);

        Projection plane = new Projection();
        plane.setDirection((Direction) VectorMath.between(w1, w2), false);
        plane.setOrigin((Tuple3d) w1);

        String parameter = "";
        String start = CollectionUtils.join(w1, " ");
        pw.log.addEntryLogged(STRINGS[52], tag + STRINGS[48] + k + STRINGS[9] + start, true);
        PipeSegment result = null;

        if (debugMode) {
            double halfSpan = 5.0;
            double totalSliceThickness = 2.0 * halfSpan;
            int numSlices = 5;
            double delta = totalSliceThickness / numSlices;

            for (int i = 0; i < numSlices; i++) {
                result = ShapeSampler.trace(
                    VectorMath.offsetPoint(w1, normal, (-halfSpan + i * delta) * appliedRadius),
                    normal,
                    0.7853981633974483,
                    appliedRadius,
                    pw.getSources(),
                    criteria,
                    project,
                    builder, flag, count0,
                    resultCacheKey,
                    parameter,
                    pw.solver, pw.log,
                    tag);

                if (result != null) {
                    return result;
                }
            }
            return result;
        }

        DoublePoint3 center = VectorMath.offsetPoint(w1, normal, 1.0 * appliedRadius);
        Scratch axis = new Scratch(normal);
        axis.normalize();

        List planes = sampleCircle(axis, center, 1.5 * appliedRadius, 1.5707963267948966, 1, true, true);
        List curvePoints = new ArrayList<>();
        for (Object item : planes) {
            Projection p = (Projection) item;
            // Skip profiles pointing in nearly opposite direction
            if (VectorMath.dot((Direction) p.getNormal(), (Direction) axis) < -Constants.oppositeTolerance) {
                continue;
            }
            curvePoints.add(p);
        }
        result = fitContour(curvePoints, project, pw, criteria, flag, count0, appliedRadius, w1, false, false,
            parameter, resultCacheKey, ntNodes, pw.log, "\t" + tag);
        return result;
    }

    private static PipeSegment fitContour(List<Projection> directions,
                                      ContentProject project,
                                      @NotNull TraceContext params,
                                      List<Criterion> criteria,
                                      boolean refinement,
                                      int initialSeedCount,
                                      double searchRadius,
                                      @NotNull DoublePoint3 originCenter,
                                      boolean useRefinementCenterPoint,
                                      boolean circular,
                                      String tag,
                                      Path resultCacheKey,
                                      Map<Node4, Node4> ntNodes,
                                      KeyedTextStore log, @NotNull String logPrefix) {

        List actors = params.getSources();
        int finalMinPoints = Constants.minInliers;
        double localBand = SampleMath.sliceStep(searchRadius);
        double localDepth = SampleMath.spread(searchRadius, useRefinementCenterPoint);
        double contourDim = SampleMath.midRadius(searchRadius);

        Path debugDir = resultCacheKey != null ? resultCacheKey.resolve(tag + STRINGS[15]) : null;
        if (debugDir != null) {
            Files2.ensureDirectory(debugDir);
        }
        Files2.clearDirectory(debugDir, false);

        BinnedClusters bestHist = null;

        int sampleIndex = -1;
        for (Projection p : directions) {
            if (params.isCancelled()) {
                return null;
            }

            sampleIndex++;

            Scratch patchNormal;
            if (circular) {
                patchNormal = new Scratch(p.getNormal());
            } else {
                // Orient the normal away from the origin
                double side = VectorMath.dot(VectorMath.between(originCenter, p.getOriginFloat()), p.getNormal());
                patchNormal = new Scratch(p.getNormal());
                if (side < 0.0) {
                    patchNormal.negate();
                }
            }

            String normalText = CollectionUtils.join(p.getNormal(), "");
            String pass = STRINGS[77] + sampleIndex + "" + normalText;
            Path lutPath = debugDir != null ? debugDir.resolve(pass) : null;

            Projection plane = new Projection();
            plane.setDirection(patchNormal, true);
            plane.setOrigin((Tuple3f) p.getOriginFloat());

            ProjectedBox envelope = ProjectedBox.create(plane, project, contourDim / 2.0, contourDim / 2.0, localDepth / 2.0);

            List plane0FilterActors = new ArrayList<>();
            plane0FilterActors.add(new IsolatingFilter(envelope));

            List elements = Sampler.sample(
                plane0FilterActors,
                actors,
                criteria,
                project,
                refinement,
                initialSeedCount,
                null, 0, PickShape::new, ntNodes, localBand, 1);

            if (params.isCancelled()) {
                return null;
            }

            if (lutPath != null) {
                CollectionUtils.writeFile(lutPath, pass, true);
            }

            BinnedClusters partial = fitSurface(plane, elements, searchRadius,
                useRefinementCenterPoint ? originCenter : null, circular, lutPath, pass);

            if (partial == null) {
                continue;
            }

            Pair line = partial.getLine();
            List inliers = partial.getInliers();
            if (line == null || inliers == null) {
                continue;
            }
            VectorMath.between(((DoublePoint3[]) line.getKey())[0], ((DoublePoint3[]) line.getKey())[1]);
            if (bestHist == null || inliers.size() > bestHist.getInliers().size()) {
                bestHist = partial;
            }
            if (bestHist.getInliers().size() >= finalMinPoints) {
                break;
            }
        }

        if (bestHist != null && bestHist.getLine() != null && bestHist.getInliers().size() >= finalMinPoints) {
            int valid = bestHist.getInliers().size();
            String message = logPrefix + STRINGS[26] + valid + STRINGS[71];
            if (log != null) {
                log.addEntryLogged(STRINGS[7], message, true);
            }
            return createCurve(((DoublePoint3[]) bestHist.getLine().getKey())[0],
                ((DoublePoint3[]) bestHist.getLine().getKey())[1], project,
                searchRadius > 0.0 ? searchRadius : ((Double) bestHist.getLine().getValue()).doubleValue());
        }

        return null;
    }

    private static Pair<Projection, LineReport> findBestPlane(@NotNull DoublePoint3 originCenter, ContentProject project,
                                                              List<Element3> elements, double appliedRadius,
                                                              Path resultCacheKey) {
        double normalTolerance = 0.02 * appliedRadius;
        int sr = Constants.planeSamples;
        int minPts = 3 * sr;

        List sg = SampleGrid2.build(originCenter, project, 100, appliedRadius, elements, minPts);

        if (sg == null) {
            Log.logger.error(STRINGS[68]);
            return null;
        }

        PlaneFit hv = PlaneFit.fit(sg, sr, true);
        if (hv != null && hv.normal != null) {
            Projection plane = new Projection();
            plane.setOrigin((Tuple3d) originCenter);
            plane.setDirection((Direction) hv.normal, false);

            double maxX = 0.0;
            double maxY = 0.0;
            List seedLineElements = new ArrayList<>();

            for (Element3 gd : elements) {
                // Keep only elements close to the fitted plane
                if (Math.abs(plane.depthAt(gd.getX(), gd.getY(), gd.getZ())) > normalTolerance) {
                    continue;
                }

                double x = plane.horizontalAt(gd.getX(), gd.getY(), gd.getZ());
                double y = plane.verticalAt(gd.getX(), gd.getY(), gd.getZ());
                seedLineElements.add(new Point22(x, y));

                if (Math.abs(x) > maxX) {
                    maxX = Math.abs(x);
                }
                if (Math.abs(y) > maxY) {
                    maxY = Math.abs(y);
                }
            }

            double wrapWidth = 2.0 * maxX;
            double wrapHeight = 2.0 * maxY;

            Point23 startBounds = new Point23(-(float) maxX - 2.0F * (float) appliedRadius,
                -(float) maxY - 2.0F * (float) appliedRadius);

            int xBins = (int) Math.ceil(wrapWidth / appliedRadius) + 3;
            int yBins = (int) Math.ceil(wrapHeight / appliedRadius) + 3;

            PixelGrid co = new PixelGrid(startBounds, xBins, yBins, appliedRadius, false);
            co.addPoints(seedLineElements, 1, null, false, true);
            co.finish();

            // Collect the cells around the origin
            geom.Point5 pixelZero = co.toPixel(0.0, 0.0);
            int minBin = 1;
            List bins = co.collectCell(pixelZero.x, pixelZero.y, minBin, minBin);

            if (CollectionUtils.isEmpty((Collection) bins)) {
                Log.logger.debug(STRINGS[31]);
                return null;
            }

            List plane0Elements = new ArrayList<>();
            for (Object bin : bins) {
                List entries = (List) co.getCells().get((Integer) bin);
                if (CollectionUtils.isEmpty((Collection) entries)) {
                    continue;
                }
                for (Object entry : entries) {
                    List indices = ((CellEntry) entry).getIndices();
                    if (CollectionUtils.isEmpty((Collection) indices)) {
                        continue;
                    }
                    for (Object index : indices) {
                        plane0Elements.add((Tuple2) seedLineElements.get(((Integer) index).intValue()));
                    }
                }
            }

            if (CollectionUtils.isEmpty((Collection) plane0Elements)) {
                Log.logger.debug(STRINGS[66]);
                return null;
            }

            LineReport plane0Info = new LineReport(plane0Elements);

            // Optional visualization: render histogram to image
            if (resultCacheKey != null) {
                int w = co.getWidth();
                int h = co.getHeight();
                BufferedImage img = co.render(co.getCells(), w, h, 50);
                BufferedImage drawn = new BufferedImage(w, h, img.getType());
                Graphics2D g2 = drawn.createGraphics();
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                g2.drawImage(img, 0, 0, w, h, null);
                // Primary line
                Point22 lineStart1 = plane0Info.getStart1();
                Point22 lineEnd1 = plane0Info.getEnd1();
                geom.Point5 lsPx1 = co.toPixel(lineStart1.x, lineStart1.y);
                geom.Point5 lePx1 = co.toPixel(lineEnd1.x, lineEnd1.y);
                // Convert bottom-left origin to top-left origin for drawing
                Point22 lineStart1Top = new Point22(lsPx1.x, h - 1 - lsPx1.y);
                Point22 lineEnd1Top = new Point22(lePx1.x, h - 1 - lePx1.y);

                // Secondary line
                Point22 lineStart2 = plane0Info.getStart2();
                Point22 lineEnd2 = plane0Info.getEnd2();
                geom.Point5 lsPx2 = co.toPixel(lineStart2.x, lineStart2.y);
                geom.Point5 lePx2 = co.toPixel(lineEnd2.x, lineEnd2.y);
                Point22 lineStart2Top = new Point22(lsPx2.x, h - 1 - lsPx2.y);
                Point22 lineEnd2Top = new Point22(lePx2.x, h - 1 - lePx2.y);

                // Draw primary line in green, secondary in red
                ShapePainter.drawLine(g2, lineStart1Top, lineEnd1Top, Color.GREEN, null, null);
                ShapePainter.drawLine(g2, lineStart2Top, lineEnd2Top, Color.RED, null, null);
                g2.dispose();

                String cellSizeText = String.format(STRINGS[28], Double.valueOf(appliedRadius * 1000.0));
                String s = ImageFormat.JPG.getExtension();
                ImageWriter.write(drawn, resultCacheKey.resolve(STRINGS[20] + cellSizeText + s), ImageFormat.JPG);
            }
            return new Pair(plane, plane0Info);
        }

        Log.logger.debug(STRINGS[3]);
        return null;
    }

    private static List<Element3> buildSamplingRing(Projection plane,
                                                    ContentProject project,
                                                    double sliceSize,
                                                    double offset,
                                                    double maxCutDistance,
                                                    List<Criterion> params,
                                                    List<AbstractSpatialSource> actors,
                                                    boolean refinement,
                                                    int mSeedCount,
                                                    double positioningBoundary,
                                                    int k) {
        double m = sliceSize * Constants.ringFactor;

        DoublePoint3 start = VectorMath.offsetPoint(plane.getOrigin(), plane.getDirection(), offset);
        DoublePoint3 end = VectorMath.offsetPoint(start, plane.getDirection(), maxCutDistance);

        // Temporary segment used as sampling filter
        PipeSegment tempSegment = new PipeSegment(null, project);
        tempSegment.setEndpoints(start, end, m);
        tempSegment.finish();

        List cylinderActors = new ArrayList<>();
        cylinderActors.add(new IsolatingFilter(tempSegment));

        return Sampler.sample(
            cylinderActors,
            actors,
            params,
            project,
            refinement,
            mSeedCount, null, 0, PickShape::new,
            null,
            positioningBoundary, k);
    }

    private static int countCrossings(@NotNull Projection plane, double sliceSize, int iteration,
                                      @NotNull List<Element3> elements,
                                      double maxDistance,
                                      double maxSliceSize,
                                      double sliceStepSize,
                                      int window,
                                      double cutTolerance,
                                      Path resultCacheKey,
                                      KeyedTextStore log, @NotNull String tag) {

        ElapsedTimer timer = new ElapsedTimer();
        double expansion = cutTolerance * sliceSize;

        // Histograms along the axis for elements inside and around the radius
        int bins = (int) (maxDistance / maxSliceSize);
        Histogram above = new Histogram(bins, maxSliceSize, 0.0);
        Histogram below = new Histogram(bins, maxSliceSize, 0.0);

        for (Element3 gd : elements) {
            DoublePoint3 world = gd.getPosition();
            double x = plane.xOf((Point2) world);
            double y = plane.yOf(world);
            double z = plane.coordinateOf(world);

            double diff = Math.sqrt(x * x + y * y) - sliceSize;
            if (diff < -expansion) {
                above.addValue(z);
            } else if (diff < expansion) {
                below.addValue(z);
            }
        }

        if (log != null) {
            log.addEntryLogged(STRINGS[52], tag + STRINGS[74] + iteration + STRINGS[13]
                + Log.formatTime(timer.getElapsed()), true);
        }

        int result = -1;
        double requiredBelow = window * SampleMath.minCount(sliceSize, maxSliceSize);
        double requiredAbove = SampleMath.maxCount(sliceSize, maxSliceSize);
        if (log != null) {
            log.addEntryLogged(STRINGS[52], STRINGS[23] + sliceSize + STRINGS[47] + maxSliceSize, true);
            log.addEntryLogged(STRINGS[52], STRINGS[82] + requiredBelow + STRINGS[69] + requiredAbove, true);
            log.addEntryLogged(STRINGS[52], STRINGS[27] + window, true);
        }

        int sparseRun = 0;
        int firstSparse = -1;
        int lastStart = bins - window;

        ElapsedTimer analyzeTimer = new ElapsedTimer();
        for (int i = 0; i < lastStart; i++) {
            int belowCount = 0;
            int aboveCount = 0;
            int lastAbove = -1;
            for (int n = 0; n < window; n++) {
                if (i + n < below.getBinCount()) {
                    belowCount += below.getBins()[i + n];
                }
                if (i + n < above.getBinCount()) {
                    int count1 = above.getBins()[i + n];
                    aboveCount += count1;
                    if (count1 > 0) {
                        lastAbove = i + n;
                    }
                }
            }

            if (belowCount < requiredBelow) {
                if (firstSparse == -1) {
                    firstSparse = i;
                }
                sparseRun++;
            }

            // Blocked by too many elements inside the radius
            if (aboveCount > requiredAbove) {
                String msg = tag + STRINGS[59] + iteration + STRINGS[0] + i + STRINGS[65] + aboveCount + STRINGS[4]
                    + requiredAbove + "";
                if (log != null) {
                    log.addEntryLogged(STRINGS[52], msg, true);
                }
                result = Math.max(lastAbove > -1 ? (lastAbove + i - 1) / 2 : i - 1, 0);
                break;
            }

            // Too few elements around the radius over the whole window
            if (sparseRun == window) {
                String msg = tag + STRINGS[59] + iteration + STRINGS[32] + i + STRINGS[62] + belowCount + STRINGS[54]
                    + requiredBelow + "";
                if (log != null) {
                    log.addEntryLogged(STRINGS[52], msg, true);
                }
                result = Math.max(firstSparse - 1, 0);
                break;
            }

            if (i == lastStart - 1 && firstSparse != -1) {
                result = Math.max(firstSparse - 1, 0);
                break;
            }
        }

        if (log != null) {
            log.addEntryLogged(STRINGS[52], tag + STRINGS[59] + iteration + STRINGS[40] + result + STRINGS[5]
                + Log.formatTime(analyzeTimer.getElapsed()), true);
        }

        // Export debugging histograms if requested
        if (resultCacheKey != null) {
            int height = Math.max(above.getMaxCount(), below.getMaxCount());
            int width = bins;
            String suffix = CollectionUtils.join(plane.getNormal(), "");
            above.renderChart(width, height, resultCacheKey.resolve(STRINGS[1] + iteration + "" + suffix).toString(),
                List.of(Integer.valueOf(result)));
            suffix = CollectionUtils.join(plane.getNormal(), "");
            below.renderChart(width, height, resultCacheKey.resolve(STRINGS[41] + iteration + "" + suffix).toString(),
                List.of(Integer.valueOf(result)));
        }

        return result;
    }

    private static BinnedClusters fitSurface(Projection plane,
                                             List<Element3> seedLineElements,
                                             double appliedRadius,
                                             Point2 center,
                                             boolean circular,
                                             Path cache,
                                             String name) {

        if (cache != null) {
            CollectionUtils.writeFile(cache, name, true);
        }

        if (CollectionUtils.isEmpty((Collection) seedLineElements)) {
            return null;
        }

        DoublePoint3 planeOrigin = plane.getOrigin();
        DoubleVector3 n = new DoubleVector3(plane.getDirection());

        Projection localPlane = new Projection();
        localPlane.setOrigin((Tuple3d) planeOrigin);
        localPlane.setDirection((Direction) n, false);

        double normalLimit = SampleMath.midRadius(appliedRadius);
        double maxNormal = SampleMath.maxRadius(appliedRadius);
        double minNormal = SampleMath.minRadius(appliedRadius);

        // A radius of -1 means every default size is tried
        double[] thicknesses;
        if (appliedRadius == -1.0) {
            thicknesses = SampleMath.defaultSizes();
        } else {
            thicknesses = new double[1];
            thicknesses[0] = SampleMath.halfWidth(appliedRadius);
        }

        Map resultMap = new HashMap<>();
        Map doneMap = new HashMap<>();

        for (int i = 0; i < thicknesses.length; i++) {
            doneMap.put(i, new AtomicBoolean(false));
        }

        for (int i = 0; i < thicknesses.length; i++) {
            double thickness = thicknesses[i];
            new SurfaceWorker(null, cache, thickness, localPlane, normalLimit, seedLineElements, name, appliedRadius,
                maxNormal, minNormal, center, circular, doneMap, i, resultMap).execute();
        }

        // Wait until all workers are done
        boolean allDone = false;
        while (!allDone) {
            try {
                Thread.sleep(10L);
            } catch (InterruptedException ie) {
                Log.logger.error(STRINGS[79]);
                Log.logger.error(Log.stackTrace(ie));
            }

            int runningTasks = 0;
            for (Object done : doneMap.values()) {
                if (!((AtomicBoolean) done).get()) {
                    runningTasks++;
                }
            }

            if (runningTasks == 0) {
                allDone = true;
            }
        }

        // Choose the result with the most inliers
        BinnedClusters best = null;
        for (int i = 0; i < thicknesses.length; i++) {
            BinnedClusters step = (BinnedClusters) resultMap.get(i);
            if (step == null || step.getInliers() == null) {
                continue;
            }
            if (best != null && step.getInliers().size() <= best.getInliers().size()) {
                continue;
            }
            best = step;
        }
        if (best == null || best.getLine() == null) {
            return null;
        }

        DoublePoint3 p1 = ((DoublePoint3[]) best.getLine().getKey())[0];
        DoublePoint3 p2 = ((DoublePoint3[]) best.getLine().getKey())[1];
        return (p1 != null && p2 != null ? VectorMath.between(p1, p2) : null) != null ? best : null;
    }

    private static List<Projection> collectCandidatePlanes(DoublePoint3 origin, ContentProject project, double searchRadius,
                                                           DoubleVector3 startDirection, ContentProject startProject,
                                                           double angle, List<AbstractSpatialSource> sources,
                                                           List<Criterion> criteria, boolean flag, int count,
                                                           Map<Node4, Node4> ntNodes, Path path) {
        List planes = new ArrayList<>();
        List normals = new ArrayList<>();
        // A given start direction is used as the only plane
        if (startDirection != null) {
            DoubleVector3 converted = FrameTransform.convert(startDirection, startProject, project);
            DoubleVector3 unit = new DoubleVector3(converted);
            unit.normalize();
            Scratch normal = new Scratch(unit);
            Projection plane = new Projection();
            plane.setOrigin((Tuple3d) origin);
            plane.setDirection(normal, true);
            planes.add(plane);
            return planes;
        }

        double cos = Math.cos(VectorMath.toRadians(2.0F));
        List found = findPlaneNormals(searchRadius, origin, project,
            Sampler.sampleAround(origin, project, SampleMath.searchRadius(searchRadius), null, sources, criteria, flag,
                count, PickShape::new, 2, ntNodes), cos, path);
        if (!CollectionUtils.isEmpty((Collection) found)) {
            for (Object item : found) {
                DoubleVector3 vector = (DoubleVector3) item;
                Scratch normal = vector != null ? new Scratch(vector) : null;
                if (normal == null) {
                    continue;
                }
                normal.normalize();
                normals.add(normal);
            }
        }
        planes = sampleContourPoints(normals, origin, 0.0, angle, 2, true, true);
        return planes;
    }

    public static List<DoubleVector3> findPlaneNormals(double radius, @NotNull DoublePoint3 origin, ContentProject project,
                                                       List<Element3> elements, double tolerance, Path path) {
        if (CollectionUtils.isEmpty((Collection) elements)) {
            return null;
        }
        double[] scales = SampleMath.planeScales(radius);
        List normals = new ArrayList<>();
        for (double scale : scales) {
            Pair pair = findBestPlane(origin, project, elements, 2.0 * scale, path);
            Projection plane = pair != null ? (Projection) pair.getKey() : null;
            LineReport report = pair != null ? (LineReport) pair.getValue() : null;
            if (plane != null && report != null) {
                Coordinate direction = new Coordinate(report.getDirection());
                DoubleVector3 normal = plane.vectorAt(direction.x, direction.y, 0.0);
                // Keep only normals not aligned with one already found
                boolean duplicate = false;
                for (Object existing : normals) {
                    if (VectorMath.isAligned(normal, (DoubleVector3) existing, tolerance, true)) {
                        duplicate = true;
                        break;
                    }
                }
                if (!duplicate) {
                    normals.add(normal);
                }
            }
        }
        return normals;
    }

    public static PipeSegment createRegion(@NotNull TraceContext context, List<Criterion> criteria, boolean flag, int count,
                                       ContentProject project, double spacing, double radius, boolean verbose,
                                       Map<Node4, Node4> ntNodes, @NotNull String tag) {
        DoublePoint3 start = context.startPoint(project);
        if (start == null) {
            String message = tag + STRINGS[38];
            context.log.addEntryLogged(STRINGS[52], message, true);
            PhaseReport.enqueue(context.context, Phase.DETECT, Status.DONE_FAIL, null, message);
            return null;
        }
        context.log.addEntryLogged(STRINGS[52], tag + STRINGS[50], true);
        if (context.startValues != null) {
            context.log.addEntryLogged(STRINGS[52], tag + STRINGS[60] + CollectionUtils.join(context.startValues, " "), true);
        }
        if (context.lowValues != null) {
            context.log.addEntryLogged(STRINGS[52], tag + STRINGS[42] + CollectionUtils.join(context.lowValues, " "), true);
        }
        if (context.highValues != null) {
            context.log.addEntryLogged(STRINGS[52], tag + STRINGS[67] + CollectionUtils.join(context.highValues, " "), true);
        }

        List planes = collectCandidatePlanes(start, project, radius, context.startValues, context.startMode,
            0.5235987755982988, context.getSources(), criteria, flag, count, ntNodes, context.outputDir);
        context.log.addEntryLogged(STRINGS[52], tag + STRINGS[61], true);

        PipeSegment segment = fitContour(planes, project, context, criteria, flag, count, radius, start, true, true,
            STRINGS[2], context.outputDir, ntNodes, context.log, "\t" + tag);
        if (segment == null) {
            String message = tag + STRINGS[18];
            context.log.addEntryLogged(STRINGS[52], message, true);
            PhaseReport.enqueue(context.context, Phase.DETECT, Status.DONE_FAIL, null, message);
            return null;
        }

        String coordsText = CollectionUtils.join(segment.getEndpoints(false), " ");
        String thicknessText = CollectionUtils.toText(Float.valueOf(segment.getThickness(false)));
        context.log.addEntryLogged(STRINGS[52], tag + STRINGS[33] + coordsText + STRINGS[45] + thicknessText, true);
        return segment;
    }

    // the same over a layer: its target and its filtered ids stand as the inspection's (GUESS)
    public static boolean traceBothSides(PipeSegment base, LayerModel layer, SolverOptions solver, boolean refresh,
                                         Map<Node4, Node4> ntNodes, int count, TraceContext context,
                                         @NotNull String tag) {
        Inspection inspection = new Inspection();
        inspection.target = layer.getTarget();
        inspection.criteria = layer.getFilteredIds();
        return traceBothSides(base, inspection, solver, refresh, ntNodes, count, context, tag);
    }

    @Deprecated
    public static boolean traceBothSides(PipeSegment base, Inspection inspection, SolverOptions solver, boolean refresh,
                                         Map<Node4, Node4> ntNodes, int count, TraceContext context,
                                         @NotNull String tag) {
        if (inspection != null && inspection.getTarget() != null && inspection.getTarget().getSource() != null) {
            List sources = new ArrayList<>();
            sources.add(inspection.getTarget().getSource());
            List criteria = inspection.getCriteria();
            boolean first = traceSide(0, base, criteria, sources, solver, false, 0, refresh, null, context, tag);
            boolean second = traceSide(1, base, criteria, sources, solver, false, 0, refresh, null, context, tag);
            if (!first && !second) {
                return false;
            }
            return true;
        }
        return false;
    }
}
