/*
 * Detects a roughly cylindrical solid around a resolved centre point from sampled scene points,
 * then optionally lengthens it and turns it into a routed ExactSample. buildShape copies a
 * detection context into a PlacementContext and reports progress through SampleReport notices. It
 * calls buildShapeGroup, which gets a first cylinder from buildEdgeShape and buildPiece;
 * buildPiece derives candidate frames from computeSurfaceCandidates, computeDirections and
 * buildContourPair, then lets placeAtFrames pick the frame whose section plot has the most
 * clusters. Lengthening runs tryPlaceShape on each end, marching layer by layer through
 * computeLayer and the histograms of findCutIndex. All log text is read by index from the static
 * strings array, which is filled once at class initialization.
 */
package unnamed;

import geometry.Bounded;
import geometry.DoubleVector2;
import geometry.Point3;
import geometry.Point32;
import geometry.Point8;
import geometry.Tuple2;
import geometry.Tuple3;
import geometry.Vector3;
import unnamed.Vector3fSink;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import app.patch.IsolationLayer;

public class ShapeGenerator {

    public static final boolean verbose = false;
    public static final boolean trimEdges = true;
    public static final boolean debugDump = false;
    /**
     * Mutable and shared by every caller; when true, buildAlignedPiece probes five points spread
     * along the axis instead of a single fan of directions one characteristicLength out.
     */
    public static boolean fastMode = false;
    /**
     * Mutable and shared; buildEdgeShape passes it as the allowHalo argument of buildPiece on
     * every call.
     */
    public static boolean forceRetry = false;

    public static final double stepSize = .080;
    public static final double tolerance = .2000;
    public static final double stepSizeSecondary = .080;
    public static final double toleranceSecondary = .2000;

    /**
     * Indexed by fixed positions throughout the class (the highest index read is 84), so every log
     * message and debug file name depends on the static block below having filled the array first.
     */
    private static final String[] strings;

    // Decodes the message table: two blobs of length-prefixed chunks, each chunk XORed with its blob's key.
    static {
        // The array has a fixed capacity of 85 slots; count is the next free slot and grows by one
        // per decoded chunk.
        String[] decoded = new String[85];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // Only the first chunk's length is set here; every later length is read from the character
        // that directly follows the previous chunk.
        char chunkLength = '\u0013';
        int key = 106;
        boolean lastBlob = false;
        // pos starts at -1 because each pass increments it before slicing, so the first chunk
        // begins at index 0 and each later chunk begins just after its length character.
        int pos = -1;
        while (true) {
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int mask;
                // The mask repeats every seven characters and is XORed with the current blob's
                // key, so character n is XORed with key ^ mask(n % 7).
                switch (n % 7) {
                    case 0:
                        mask = 55;
                        break;
                    case 1:
                        mask = 109;
                        break;
                    case 2:
                        mask = 81;
                        break;
                    case 3:
                        mask = 1;
                        break;
                    case 4:
                        mask = 64;
                        break;
                    case 5:
                        mask = 85;
                        break;
                    default:
                        mask = 92;
                        break;
                }
                chars[n] = (char) (chars[n] ^ (key ^ mask));
                n++;
            } while (n < chars.length);
            // intern() makes identical decoded messages share one String instance.
            decoded[count++] = new String(chars).intern();
            // After this step pos points at the length character of the next chunk, which the
            // pos++ at the top of the loop then skips.
            pos += chunkLength;
            if (pos < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            // Once the first blob is used up, the second blob is loaded with its own key and its
            // own first chunk length; the loop ends after the second blob, so exactly two blobs
            // are read.
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = '\r';
            pos = -1;
            key = 29;
            lastBlob = true;
        }
        strings = decoded;
    }

    /**
     * Runs one detection request from start to finish and returns the status message when
     * request.returnStatus is set, otherwise null. ctx.source is expected to be a ShapeRequest,
     * since its fields are read later without a null check. The method builds the solid through
     * buildShapeGroup, gives it a label, optionally selects it, and sends a final DONE_SUCCESS or
     * DONE_FAIL report.
     */
    public static String buildShape(DetectionContext ctx, int index, Map<Anchor, Anchor> preloadColor) {
        List<PatchEntry> items = ctx.items;
        Point32 stream = ctx.position;
        AppContext6 projectContext = ctx.project;
        // with a null table, loops run their first pass before testing and some early exits are skipped
        int[] table = AbstractPopulationModel.getTable();
        boolean inverse = ctx.isolated;
        int depth = ctx.depth;
        Path outputDir = ctx.outputPath;
        Object source = ctx.source;
        DirNode dir = ctx.dirNode;
        boolean samplingEnabled = DetectionSettings.samplingEnabled;
        double samplingScale = DetectionSettings.samplingScale;
        double samplingOffset = DetectionSettings.samplingOffset;

        // The sampling settings are read from DetectionSettings once, so the plan and its sampler
        // use the same values for the whole run even if the settings change meanwhile.
        PlacementContext plan = new PlacementContext(ctx, samplingEnabled, samplingScale, samplingOffset);
        plan.init(stream, projectContext);
        plan.setItems(items);
        plan.outputDir = outputDir;
        // Clearing lastPiece makes buildEdgeShape create and attach a new cylinder rather than
        // refit an existing piece left over from another run.
        plan.tileCache = null;
        plan.verboseLog = true;
        // The default label is a fixed prefix followed by the index, for example prefix plus 3 for
        // index 3; a non-blank ctx.label replaces it after the build.
        String outputLabel = ShapeGenerator.strings[10] + index;
        plan.lastPiece = null;
        plan.tileCache = null;
        plan.trimFlag = false;
        plan.hollowFlag = false;

        assert source instanceof ShapeRequest : ShapeGenerator.strings[61];
        ShapeRequest request = source instanceof ShapeRequest ? (ShapeRequest) source : null;

        if (request != null) {
            plan.trimFlag = request.trim;
            plan.hollowFlag = request.hollow;
            // A hollow request needs a trimmed cylinder, so hollowFlag also turns trimFlag on even
            // when the request asked for no trimming.
            if (plan.hollowFlag) {
                plan.trimFlag = true;
            }
            if (samplingEnabled) {
                plan.sampler.configure(samplingEnabled, samplingScale, samplingOffset);
            }

            // mode is copied only together with minSize, because buildPiece hands both to
            // computeSurfaceCandidates as a pair: the size vector and the context it is expressed
            // in.
            if (request.minSize != null) {
                plan.minSizes = request.minSize;
                plan.mode = request.mode;
            }

            // The range bounds and the width and height limits are copied only when both range
            // ends are present, so a half-open range is ignored completely.
            if (request.rangeMin != null && request.rangeMax != null) {
                plan.rangeMin = request.rangeMin;
                plan.rangeMax = request.rangeMax;
                plan.widthLimits = request.widthLimits;
                plan.heightLimits = request.heightLimits;
            }
        }

        String status = "";

        SampleReport report = new SampleReport(ctx);
        report.setPhase(Phase.DETECT);
        // A request cancelled before any work gets a DONE_FAIL report and returns at once, without
        // the ONGOING report or any build.
        if (ctx.isCancelled()) {
            report.setStatus(Status.DONE_FAIL);
            status = ShapeGenerator.strings[81];
            TaskScheduler2.notifyListeners(new ReportNotice(report));
            return request.returnStatus ? status : null;
        }
        report.setStatus(Status.ONGOING);
        TaskScheduler2.notifyListeners(new ReportNotice(report));

        plan.log.addEntryLogged(ShapeGenerator.strings[78], ShapeGenerator.strings[49], true);

        // A null item list is passed down to every builder below and to buildPrimitives.
        List<PatchEntry> noLayers = null;
        StopWatch hz = new StopWatch();
        // The ctx.isolated flag becomes useTargetFlow and ctx.depth becomes forcedDirectionIndex
        // for every nested builder; nested log lines get one more tab of indentation.
        BaseSolid result = buildShapeGroup(plan, noLayers, inverse, depth, dir, preloadColor, request.attach, true, request.primaryOption, request.secondaryOption, request.tertiaryOption, "\t");
        plan.log.addEntryLogged(ShapeGenerator.strings[78], ShapeGenerator.strings[35] + Log.formatElapsed(hz.elapsed()), true);
        SampleReport recordedSample = new SampleReport(ctx);
        recordedSample.setPhase(Phase.DETECT);
        // The labelled block lets a null result skip the labelling and success steps, while the
        // final notification after the block still goes out.
        success: {
            if (result == null) {
                recordedSample.setStatus(Status.DONE_FAIL);
                status = ShapeGenerator.strings[62];
                if (table != null) {
                    break success;
                }
            }
            plan.log.addEntryLogged(ShapeGenerator.strings[78], ShapeGenerator.strings[24], true);

            StopWatch elapsedTimer = new StopWatch();
            // Only ShapeBase results build primitives; the model's text is stored as a property on
            // the result and also logged.
            AbstractPopulationModel model = result instanceof ShapeBase shape ? shape.buildPrimitives(plan.getIndexes(), noLayers, inverse, depth) : null;
            if (model != null) {
                String modelText = model.toString();
                result.setProperty(ShapeGenerator.strings[12], (Object) modelText, false);
                plan.log.addEntryLogged(ShapeGenerator.strings[78], ShapeGenerator.strings[83] + modelText, true);
            }
            plan.log.addEntryLogged(ShapeGenerator.strings[78], ShapeGenerator.strings[46] + Log.formatElapsed(elapsedTimer.elapsed()), true);

            if (!CollectionUtils.isBlank(ctx.label)) {
                outputLabel = ctx.label;
            }

            // For a cylinder, ctx.label is used as a MessageFormat pattern whose argument is the
            // diameter converted from metres to inches, so a 0.0508 m diameter is formatted as
            // about 2 inches; a null label gives an empty pattern.
            if (result instanceof Cylinder) {
                float measureValue = ((Cylinder) result).getDiameter(false);
                Measure<LengthUnit> length = new Measure<>(LengthUnit.METRE, measureValue);
                outputLabel = MessageFormat.format(ctx.label != null ? ctx.label : "", length.convertTo(LengthUnit.INCH).withPrecision(1));
            }
            result.setLabel(outputLabel, true);

            // GROUP_MODIFIED is fired for the dir from the context, which may be null, and only
            // when the result's project has an event dispatcher.
            if (result.getProject() != null && result.getProject().getEventDispatcher() != null) {
                result.getProject().getEventDispatcher().fire(ChangeType.GROUP_MODIFIED, dir, false);
            }

            if (request.selectResult) {
                SelectionManager.getInstance().select(result);
            }

            recordedSample.setStatus(Status.DONE_SUCCESS);
            // Ratio and level depend on the result type. An ExactSample reports its size and its
            // segment count minus one, so 3 segments give level 2. Any other result is cast to
            // Cylinder and reports its width with level 1.
            double distance = result instanceof ExactSample ? ((ExactSample) result).getSize() : ((Cylinder) result).getWidth(false);
            int depthValue = result instanceof ExactSample ? ((ExactSample) result).getSegments() - 1 : 1;
            recordedSample.setRatio(distance);
            recordedSample.setLevel(depthValue);
            recordedSample.setSubject(result);
            status = ShapeGenerator.strings[3];
        }
        // The final report is sent after both success and failure, carrying the status message
        // chosen above.
        TaskScheduler2.notifyListeners(new ReportNotice(recordedSample));
        Log.logger.debug(ShapeGenerator.strings[43] + status);
        return request.returnStatus ? status : null;
    }


    /**
     * Builds a shape group: edge construction, optional trimming of both ends and an optional hollow pass.
     */
    public static BaseSolid buildShapeGroup(@NonNull PlacementContext plan, List<PatchEntry> stream, boolean useTargetFlow, int forcedDirectionIndex, DirNode dir, Map<Anchor, Anchor> preloadColor, boolean attach, boolean addOption, boolean primaryOption, boolean secondaryOption, boolean tertiaryOption, @NonNull String logPrefix) {
        StopWatch timer = new StopWatch();
        int[] table = AbstractPopulationModel.getTable();
        // With no directory given, the directory of the current document's active item is used;
        // when none exists, context stays null and nothing is added to a holder below.
        DirNode resolvedDir = dir;
        if (resolvedDir == null) {
            Document5 document = SelectionManager.getCurrentDocument();
            CellHolder holder = document != null ? document.getCellHolder() : null;
            resolvedDir = holder != null && holder.getActiveItem() != null ? holder.getActiveItem().getDirectory() : null;
        }
        AppContext6 context = resolvedDir != null ? resolvedDir.getAppContext() : null;
        plan.log.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[11], true);
        // The edge piece is built with future -1.0 and with extend and attach both false, so
        // buildEdgeShape neither lengthens nor attaches it; attaching happens here instead. The
        // -1.0 later makes section fitting try the default levels and take the width from the best
        // pair.
        Cylinder piece = buildEdgeShape(plan, stream, useTargetFlow, forcedDirectionIndex, -1.0, false, false, resolvedDir, preloadColor, addOption, primaryOption, secondaryOption, tertiaryOption, logPrefix + "\t");
        plan.log.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[4] + Log.formatElapsed(timer.elapsed()), true);
        if (piece == null) {
            return null;
        }
        if (plan.isAborted()) {
            return null;
        }
        // The piece is added only when attach is set and the context has both a cell holder and an
        // event dispatcher; the holder receives resolvedDir and the three options from the call.
        if (attach && context != null && context.getCellHolder() != null && context.getEventDispatcher() != null) {
            context.getCellHolder().addItem(piece, resolvedDir, new OptionSet(primaryOption, secondaryOption, tertiaryOption), addOption, -1, null);
            context.getEventDispatcher().notifyChange(ChangeType.ITEM_ADDED, dir, false, piece);
        }
        // Trimming runs tryPlaceShape for end 0 and then end 1 on the same piece. Each call moves
        // one endpoint in place, so the second call starts from the cylinder the first call left
        // behind.
        if (plan.trimFlag) {
            StopWatch trimTimer = new StopWatch();
            // When outputDir is set, the debug output for each end goes to a fixed sub-folder,
            // then a prefix plus the end index, then a fixed leaf name; without outputDir no debug
            // images are written.
            Path trimDir = plan.outputDir != null ? plan.outputDir.resolve(ShapeGenerator.strings[60]) : null;
            for (int i = 0; i < 2; i++) {
                Path stepDir = null;
                if (trimDir != null) {
                    stepDir = trimDir.resolve(ShapeGenerator.strings[70] + i).resolve(ShapeGenerator.strings[63]);
                }
                tryPlaceShape(i, piece, stream, plan.getIndexes(), plan.sampler, useTargetFlow, forcedDirectionIndex, attach, stepDir, plan, logPrefix + "\t");
            }
            plan.log.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[19] + Log.formatElapsed(trimTimer.elapsed()), true);
            // The trimmed cylinder's position, radius and width are logged so the effect of
            // trimming can be compared with the untrimmed fit.
            String center = CollectionUtils.join(piece.getPosition(false), " ");
            String radius = CollectionUtils.formatFloat(Float.valueOf(piece.getRadius(false)));
            String width = CollectionUtils.formatFloat(Float.valueOf(piece.getWidth(false)));
            plan.log.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[50] + center + ShapeGenerator.strings[16] + radius + ShapeGenerator.strings[54] + width, true);
        }
        // Without hollowing, the cylinder, trimmed or not, is the result as it is.
        if (!plan.hollowFlag) {
            return piece;
        }
        if (plan.isAborted()) {
            return null;
        }
        plan.log.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[37], true);
        StopWatch hollowTimer = new StopWatch();
        // The hollow pass builds an ExactSample whose boundary runs through both cylinder
        // endpoints, with half the diameter as its size. It then deletes the cylinder through a
        // DELETE_ITEMS event, so from here on the cylinder is no longer part of the result.
        ExactSample buffer = new ExactSample(null, piece.getProject());
        List<Point32> rings = new ArrayList<>();
        rings.add(piece.getEndpoint(0, false));
        rings.add(piece.getEndpoint(1, false));
        buffer.setBoundary(rings, 0.5F * piece.getDiameter(false));
        buffer.finish();
        List<BaseSolid> toDelete = new ArrayList<>();
        toDelete.add(piece);
        if (AppContext3.getInstance() != null) {
            AppContext3.getInstance().fireEvent(EventType.DELETE_ITEMS, toDelete);
        }
        // The ExactSample is added with the cylinder's three options, but only when a dir was
        // passed in; the directory resolved from the document is not used here.
        if (context != null && dir != null && context.getCellHolder() != null && context.getEventDispatcher() != null) {
            context.getCellHolder().addItem(buffer, dir, new OptionSet(piece.getPrimaryOption(), piece.getSecondaryOption(), piece.getTertiaryOption()), addOption, -1, null);
            context.getEventDispatcher().fire(ChangeType.GROUP_MODIFIED, dir, false);
        }
        // A route result of -1 counts as failure: the ExactSample is deleted again and null is
        // returned, and since the cylinder was already deleted, neither shape remains.
        if (RouteFinder.buildRoute(plan, buffer, stream, useTargetFlow, forcedDirectionIndex, preloadColor, true, true, true, logPrefix) == -1) {
            List<BaseSolid> deleteList = new ArrayList<>();
            deleteList.add(buffer);
            if (AppContext3.getInstance() != null) {
                AppContext3.getInstance().fireEvent(EventType.DELETE_ITEMS, deleteList);
            }
            buffer = null;
        }
        // A surviving ExactSample is hidden and asked to recalculate its shape before it is
        // returned.
        if (buffer != null) {
            buffer.setVisible(false);
            buffer.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
        }
        return buffer;
    }


    /**
     * Builds the edge piece, fits it between the plan's start and end points and optionally extends both ends.
     */
    public static Cylinder buildEdgeShape(@NonNull PlacementContext plan, List<PatchEntry> stream, boolean useTargetFlow, int forcedDirectionIndex, double future, boolean extend, boolean attach, DirNode dir, Map<Anchor, Anchor> preloadColor, boolean addOption, boolean primaryOption, boolean secondaryOption, boolean tertiaryOption, @NonNull String logPrefix) {
        int[] table = AbstractPopulationModel.getTable();
        // When the plan already holds a piece, that piece receives the newly fitted span instead
        // of the new cylinder being attached.
        Cylinder existing = plan.lastPiece;
        DirNode resolvedDir = dir;
        // The directory falls back first to the existing piece's owner directory and then, when
        // that is missing, to the current document's active item directory.
        resolveOwner: {
            if (resolvedDir == null) {
                if (existing != null && existing.getOwner() != null) {
                    resolvedDir = existing.getOwner().getDirectory();
                    if (table != null) {
                        break resolveOwner;
                    }
                }
                Document5 document = SelectionManager.getCurrentDocument();
                if (document != null) {
                    CellHolder holder = document.getCellHolder();
                    resolvedDir = holder != null && holder.getActiveItem() != null ? holder.getActiveItem().getDirectory() : null;
                }
            }
        }
        AppContext6 context = resolvedDir != null ? resolvedDir.getAppContext() : null;
        // An existing piece that belongs to a different project than the resolved context is
        // rejected with a DONE_FAIL report, and nothing is fitted.
        if (existing != null && existing.getProject() != context) {
            String header = logPrefix + ShapeGenerator.strings[9];
            plan.log.addEntryLogged(ShapeGenerator.strings[27], header, true);
            SampleReport.reportWithSample(plan.context, Phase.DETECT, Status.DONE_FAIL, null, header);
            return null;
        }
        Point32 center = plan.resolveCenter(context);
        String centerLine = center != null ? CollectionUtils.join(center, " ") : ShapeGenerator.strings[31];
        plan.log.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[77] + centerLine, true);
        StopWatch timer = new StopWatch();
        // future becomes buildPiece's characteristicLength; the -1.0 from buildShapeGroup makes
        // every later width step fall back to values measured from the data.
        Cylinder cylinder = buildPiece(plan, stream, useTargetFlow, forcedDirectionIndex, context, DetectionSettings.recoverDepth, future, ShapeGenerator.forceRetry, preloadColor, logPrefix + "\t");
        plan.log.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[32] + Log.formatElapsed(timer.elapsed()), true);
        if (cylinder == null) {
            return null;
        }
        if (plan.isAborted()) {
            return null;
        }
        Point32 startPoint = plan.resolveStart(context);
        Point32 endPoint = plan.resolveEnd(context);
        // When both plan points resolve and extend is off, the cylinder is cut to them. Each point
        // is projected onto the axis through endpoint 0, and the span runs between the two
        // projected depths while the radius stays the same. For example, with the base at the
        // origin, axis +z, start (1,0,2) and end (0,3,7), the span becomes (0,0,2) to (0,0,7).
        if (startPoint != null && endPoint != null && !extend) {
            Point32 base = cylinder.getEndpoint(0, false);
            Vector3 axis = cylinder.getAxis(false);
            Frame2 axisFrame = new Frame2();
            axisFrame.setOrigin((Tuple3d) base);
            axisFrame.setDirection((Tuple3d) axis, false);
            double startDepth = axisFrame.signedDistanceTo(startPoint.x, startPoint.y, startPoint.z);
            double endDepth = axisFrame.signedDistanceTo(endPoint.x, endPoint.y, endPoint.z);
            cylinder.setSpan(axisFrame.pointAt(0.0, 0.0, startDepth), axisFrame.pointAt(0.0, 0.0, endDepth), 0.5 * cylinder.getDiameter(false));
            cylinder.update();
            cylinder.refreshBounds();
        }
        if (plan.isAborted()) {
            return null;
        }
        // An existing piece takes the new cylinder's endpoints and radius. With attach off the
        // block ends there, so the new cylinder gets no options and is not attached.
        attachNew: {
            if (existing != null) {
                existing.setSpan(cylinder.getEndpoint(0, false), cylinder.getEndpoint(1, false), 0.5 * cylinder.getDiameter(false));
                existing.update();
                existing.refreshBounds();
                if (!attach) {
                    break attachNew;
                }
                existing.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                existing.notifyChange(ChangeType.STRUCTURE_MODIFIED, false);
                if (table != null) {
                    break attachNew;
                }
            }
            // Options are set on the new cylinder, which is added to the holder only when attach
            // is set and the context has both a holder and a dispatcher.
            OptionSet options = new OptionSet(primaryOption, secondaryOption, tertiaryOption);
            cylinder.setOptions(options);
            if (attach && context != null && context.getCellHolder() != null && context.getEventDispatcher() != null) {
                context.getCellHolder().addItem(cylinder, resolvedDir, options, addOption, -1, null);
                context.getEventDispatcher().notifyChange(ChangeType.ITEM_ADDED, resolvedDir, false, cylinder);
            }
        }
        // From here on the existing piece, when there is one, is the piece returned and
        // lengthened; the new cylinder only supplied the fit.
        Cylinder result = existing != null ? existing : cylinder;
        if (!extend) {
            return result;
        }
        // Lengthening handles end 0 and then end 1, checking for an abort before each end; an
        // abort between the ends returns null even though end 0 has already moved.
        StopWatch trimTimer = new StopWatch();
        Path extendDir = plan.outputDir != null ? plan.outputDir.resolve(ShapeGenerator.strings[66]) : null;
        for (int i = 0; i < 2; i++) {
            if (plan.isAborted()) {
                return null;
            }
            Path stepDir = null;
            if (extendDir != null) {
                stepDir = extendDir.resolve(ShapeGenerator.strings[5] + i).resolve(ShapeGenerator.strings[42]);
            }
            tryPlaceShape(i, result, stream, plan.getIndexes(), plan.sampler, useTargetFlow, forcedDirectionIndex, attach, stepDir, plan, logPrefix + "\t");
        }
        String elapsed = Log.formatElapsed(trimTimer.elapsed());
        plan.log.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[47] + elapsed, true);
        return result;
    }

    /**
     * Wraps one direction in a list so the same frame building applies to a single axis.
     */
    private static List<Frame2> sampleDirections(@NonNull Vector3fSink direction, Point32 center, double limbLength, double cosLimit, int radialSamples, boolean includePrimaryAxes, boolean includeRingProbes) {
        List<Vector3fSink> directions = new ArrayList<>();
        directions.add(direction);
        return ShapeGenerator.sampleDirectionsList(directions, center, limbLength, cosLimit, radialSamples, includePrimaryAxes, includeRingProbes);
    }

    /**
     * Turns directions into frames whose normal is the direction and whose origin lies limbLength
     * along it from center. Candidates are the given non-null directions, then optionally the six
     * axis directions, then ring probes around each given direction. The ring probes are the only
     * ones added to candidateDirections with Sampling.add's last flag set.
     */
    private static List<Frame2> sampleDirectionsList(@Nullable List<Vector3fSink> directions, Point32 center, double limbLength, double cosLimit, int radialSamples, boolean includePrimaryAxes, boolean includeRingProbes) {
        int[] table = AbstractPopulationModel.getTable();
        // validCount only decides whether the given directions are copied at all; null entries are
        // not counted.
        int validCount = 0;
        Iterator<Vector3fSink> countIterator = directions.iterator();
        boolean unchecked = table == null;
        while (unchecked || countIterator.hasNext()) {
            unchecked = false;
            if (countIterator.next() != null) {
                validCount++;
            }
        }
        List<Vector3fSink> candidateDirections = new ArrayList<>();
        if (validCount > 0) {
            Iterator<Vector3fSink> validIterator = directions.iterator();
            boolean uncheckedValid = table == null;
            while (uncheckedValid || validIterator.hasNext()) {
                uncheckedValid = false;
                Vector3fSink vector = validIterator.next();
                if (vector == null && table != null) {
                    continue;
                }
                Sampling.add(vector, candidateDirections, false);
            }
        }
        if (includePrimaryAxes) {
            // The six axis directions are always offered when includePrimaryAxes is set, so a
            // shape aligned with an axis is tested even when no direction was estimated.
            Sampling.add(new Vector3fSink(0.0f, 0.0f, 1.0f), candidateDirections, false);
            Sampling.add(new Vector3fSink(0.0f, 0.0f, -1.0f), candidateDirections, false);
            Sampling.add(new Vector3fSink(-1.0f, 0.0f, 0.0f), candidateDirections, false);
            Sampling.add(new Vector3fSink(1.0f, 0.0f, 0.0f), candidateDirections, false);
            Sampling.add(new Vector3fSink(0.0f, -1.0f, 0.0f), candidateDirections, false);
            Sampling.add(new Vector3fSink(0.0f, 1.0f, 0.0f), candidateDirections, false);
        }
        if (includeRingProbes) {
            boolean ringsDone = false;
            if (!CollectionUtils.isEmpty(directions)) {
                Iterator<Vector3fSink> ringIterator = directions.iterator();
                boolean uncheckedRing = table == null;
                while (uncheckedRing || ringIterator.hasNext()) {
                    uncheckedRing = false;
                    Vector3fSink vector = ringIterator.next();
                    if (vector == null && table != null) {
                        continue;
                    }
                    // Each ring holds radialSamples directions spread by cosLimit around the given
                    // vector.
                    Vector3fSink[] ring = Sampling.ring(radialSamples, vector, cosLimit, true);
                    boolean uncheckedProbe = table == null;
                    for (int n = 0; uncheckedProbe || n < ring.length; n++) {
                        uncheckedProbe = false;
                        Sampling.add(ring[n], candidateDirections, true);
                    }
                }
                // ringsDone is set only for a non-empty list, so an empty or missing list falls
                // back to one ring built around a null vector.
                ringsDone = table != null;
            }
            if (!ringsDone) {
                Vector3fSink[] ring = Sampling.ring(radialSamples, null, cosLimit, true);
                boolean uncheckedProbe = table == null;
                for (int n = 0; uncheckedProbe || n < ring.length; n++) {
                    uncheckedProbe = false;
                    Sampling.add(ring[n], candidateDirections, true);
                }
            }
        }
        List<Frame2> results = new ArrayList<>();
        Iterator<Vector3fSink> candidateIterator = candidateDirections.iterator();
        boolean uncheckedCandidates = table == null;
        while (uncheckedCandidates || candidateIterator.hasNext()) {
            uncheckedCandidates = false;
            Vector3fSink vector = candidateIterator.next();
            Frame2 frame = new Frame2();
            frame.setNormal(vector, true);
            // With limbLength 0, as computeSurfaceCandidates passes, every frame's origin is the
            // centre itself; buildAlignedPiece passes 1.5 times characteristicLength, which moves
            // each origin out along its own normal.
            frame.setOrigin((Tuple3d) VectorMath.offsetPoint(center, frame.getNormal(), limbLength));
            results.add(frame);
        }
        return results;
    }


    /**
     * Lengthens one end of the piece along its axis, one layer at a time, and returns true when
     * that end moved any distance. endIndex 0 moves endpoint 0 against the axis; any other value
     * moves endpoint 1 along it.
     */
    public static boolean tryPlaceShape(int endIndex, @NonNull Cylinder piece, List<PatchEntry> items, List<SpatialIndexBase> indexes, PlacementPolicy policy, boolean useTargetFlow, int forcedDirectionIndex, boolean refreshAfterStep, Path extraDebugDir, PlacementContext ctx, @NonNull String logPrefix) {
        AppContext6 context = piece.getProject();
        double placementRadius = piece.getRadius(false);
        // gap is the layer length given to computeLayer as its span, derived from the piece's
        // radius.
        double gap = ShapeMetrics.sizeFor(placementRadius);

        Point32 start = piece.getEndpoint(0, false);
        Point32 end = piece.getEndpoint(1, false);
        int[] table = AbstractPopulationModel.getTable();
        Vector3 pieceAxis = piece.getAxis(false);
        // basePoint stays fixed for the whole march; each step places the end at basePoint plus
        // the total travel along the current direction, instead of adding to the previous
        // endpoint.
        Point32 basePoint = endIndex == 0 ? start : end;
        Vector3 direction = endIndex == 0 ? new Vector3(-pieceAxis.x, -pieceAxis.y, -pieceAxis.z) : new Vector3(pieceAxis);
        Frame2 frame = new Frame2();
        frame.setOrigin((Tuple3d) basePoint);
        frame.setDirection((Tuple3d) direction, true);
        double travel = 0.0;
        boolean blocked = false;
        int legLength = 0;

        String basicMsg = logPrefix + ShapeGenerator.strings[40] + endIndex;
        if (ctx != null && ctx.log != null) {
            ctx.log.addEntryLogged(ShapeGenerator.strings[78], basicMsg, true);
        }

        // history starts with the piece's two current endpoints; each layer adds its section
        // samples, and FrameMerger.merge fits a new axis through all of them.
        List<Point32> history = new ArrayList<>();
        history.add(start);
        history.add(end);
        StopWatch stopWatch = new StopWatch();
        // advances layer by layer until a layer ends before its last bin
        while (!blocked) {
            if (PlacementContext.isStopped(ctx)) {
                return false;
            }

            LayerResult lastSection = computeLayer(frame, placementRadius, context, travel, gap, legLength, items, indexes, useTargetFlow, forcedDirectionIndex, extraDebugDir, ctx != null ? ctx.log : null, logPrefix);
            // A null layer, from no points ahead or a cut at bin 0, ends the march with the end
            // where the last step left it.
            if (lastSection == null) {
                break;
            }
            Iterator<SamplePoint> sampleIterator = lastSection.samples.iterator();
            boolean unchecked = table == null;
            while (unchecked || sampleIterator.hasNext()) {
                unchecked = false;
                history.add(sampleIterator.next().toVector());
            }
            Frame2 merged = FrameMerger.merge(history);
            blocked = lastSection.getLastIndex() != lastSection.getCount() - 1;
            // The next layer starts from the layer's own frame. When a merged fit and section
            // samples exist, it starts instead from the merged axis, with its origin slid to the
            // base point's depth, so the axis can turn while staying anchored at the base.
            frame = new Frame2(lastSection.getFrame());
            if (merged != null && lastSection.samples != null && lastSection.samples.size() > 0) {
                Frame2 samplerFrame = new Frame2(merged);
                double baseDepth = samplerFrame.signedDistance(basePoint);
                samplerFrame.setOrigin((Tuple3d) VectorMath.offsetPoint(samplerFrame.getOrigin(), samplerFrame.getDirection(), baseDepth));
                frame = samplerFrame;
            }
            // travel adds up the layer steps; for example, steps of 0.3 and 0.2 put the end 0.5
            // from basePoint along the latest direction.
            travel += lastSection.getStep();
            piece.setEndpoint(endIndex, VectorMath.offsetPoint(basePoint, frame.getDirection(), travel));
            piece.update();
            // With refreshAfterStep the piece's bounds and shape are refreshed after each step,
            // and the piece is hidden.
            if (refreshAfterStep) {
                piece.refreshBounds();
                piece.notifyChange(ChangeType.RECALCULATE_SHAPE, false);
                piece.setVisible(false);
                if (table == null) {
                    break;
                }
            }
            // legLength counts finished layers and is passed to computeLayer as extendIndex, where
            // it labels debug histograms and section fits.
            legLength++;
        }
        long timeTaken = stopWatch.elapsed();

        String travelText = CollectionUtils.formatDouble(Double.valueOf(travel), 2);
        String timeText = Log.formatElapsed(timeTaken);

        String result = logPrefix + ShapeGenerator.strings[68] + endIndex + ShapeGenerator.strings[57] + travelText + ShapeGenerator.strings[15] + timeText;

        // Time per unit of travel is computed only for non-zero travel, which avoids division by
        // zero; 400 elapsed over a travel of 2.0 logs 200 per unit.
        if (travel != 0.0) {
            String perUnit = Log.formatElapsed((long) ((float) timeTaken / (float) travel));
            result = result + ShapeGenerator.strings[73] + perUnit + ShapeGenerator.strings[41];
        }
        if (ctx != null && ctx.log != null) {
            ctx.log.addEntryLogged(ShapeGenerator.strings[78], result, true);
        }
        return travel != 0.0;
    }


    /**
     * Computes one layer ahead of the frame: collects nearby points, finds the cut index and fits cross-sections.
     */
    private static LayerResult computeLayer(@NonNull Frame2 startFrame, double radius, AppContext6 context, double travel, double span, int extendIndex, List<PatchEntry> items, List<SpatialIndexBase> indexes, boolean useTargetFlow, int forcedDirectionIndex, Path outputDir, StringMultimap scratchContext, @NonNull String logPrefix) {
        // The same bin size is used for the histogram bin width along the axis and for point
        // gathering.
        double binSize = ShapeMetrics.binSizeFor(radius);
        Frame2 origin = new Frame2(startFrame);
        double histWidthWorld = binSize;
        double bandLength = ShapeMetrics.spanFor(radius);
        int[] table = AbstractPopulationModel.getTable();
        // scanBins is the radius-derived span divided by the bin width, raised to at least
        // DetectionSettings.minScanBins; it becomes the window width in findCutIndex. For example,
        // a span of 1.0 with bins of 0.25 gives 4.
        int scanBins = (int) (bandLength / histWidthWorld);
        if (scanBins < DetectionSettings.minScanBins) {
            scanBins = DetectionSettings.minScanBins;
        }
        // offsetIdx is the number of whole bins in the layer span; when no cut is found, the layer
        // keeps offsetIdx - 1 bins. For example, a span of 1.0 with bins of 0.25 gives 4 bins, of
        // which 3 are kept.
        int offsetIdx = (int) (span / histWidthWorld);
        origin.getOrigin();
        // Points are gathered inside a probe cylinder that starts travel along the axis and
        // reaches span further.
        List<Vertex> cloud = ShapeGenerator.collectCandidates(origin, context, radius, travel, span, items, indexes, useTargetFlow, forcedDirectionIndex, binSize, 1);
        if (CollectionUtils.isEmpty(cloud)) {
            return null;
        }
        Frame2 advancedOrigin = new Frame2(origin);
        // advancedOrigin sits travel along the axis, so every depth below is measured from the
        // start of this layer.
        advancedOrigin.setOrigin((Tuple3d) VectorMath.offsetPoint(origin.getOrigin(), origin.getDirection(), travel));

        int cutIndex = findCutIndex(advancedOrigin, radius, extendIndex, cloud, span, histWidthWorld, binSize, scanBins, DetectionSettings.cylinderStrictness, outputDir, scratchContext, logPrefix + "\t");
        // A cut at bin 0 means the shape ends right at the layer start, so no layer is returned
        // and tryPlaceShape stops.
        if (cutIndex == 0) {
            return null;
        }
        int effectiveCut = cutIndex;
        if (effectiveCut == -1) {
            effectiveCut = offsetIdx - 1;
        }
        // effectiveWidth is the kept length along the axis; a cut at 7 with bins of 0.25 keeps
        // 1.75.
        double effectiveWidth = effectiveCut * histWidthWorld;

        double m0 = ShapeMetrics.margin(radius);
        double band = ShapeMetrics.band(radius);
        // Sections are spaced by the span minus two bands, divided by six, and contSteps counts
        // how many fit into the kept length minus one band. For example, span 3.5 and band 0.25
        // give spacing 0.5, and a kept length of 2.25 gives (2.25 - 0.25) / 0.5 = 4 sections.
        double effectiveOffset = (span - band - band) / 6;

        int contSteps = (int) ((effectiveWidth - band) / effectiveOffset);
        List<SamplePoint> marchPoints = new ArrayList<>();

        boolean unchecked = table == null;
        for (int stepIdx = 0; unchecked || stepIdx < contSteps; stepIdx++) {
            unchecked = false;
            double sampleOffset = effectiveOffset * stepIdx;
            List<Point2> sweepPoints = new ArrayList<>();
            List<Integer> vertexIds = new ArrayList<>();
            for (int vi = 0; vi < cloud.size(); vi++) {
                Point32 vp = cloud.get(vi).getPosition();
                double localDep = advancedOrigin.signedDistance(vp);
                // A section takes the points whose depth lies strictly between its offset and the
                // offset plus one band; they are projected to the frame's local x and y, and
                // vertexIds keep their indices in the cloud.
                if (localDep > sampleOffset && localDep < sampleOffset + band) {
                    double localU = advancedOrigin.xOf((Bounded) vp);
                    double localV = advancedOrigin.yOf(vp);
                    sweepPoints.add(new Point2(localU, localV));
                    vertexIds.add(Integer.valueOf(vi));
                }
            }
            Frame2 section = new Frame2(advancedOrigin);
            section.setOrigin((Tuple3d) VectorMath.offsetPoint(advancedOrigin.getOrigin(), advancedOrigin.getDirection(), sampleOffset));
            double fitTolerance = DetectionSettings.fitTolerance;
            // The fit uses m0 for both margins and a debug label made from extendIndex and the
            // step index; a null fit, or a null sample at local (0, 0), drops the section.
            Fitter marker = Fitter.fit(section, m0, m0, sweepPoints, vertexIds, fitTolerance, radius, outputDir, ShapeGenerator.strings[69] + extendIndex + ShapeGenerator.strings[76] + stepIdx, false, null, ShapeMetrics.binSizeFor(radius), ShapeMetrics.extentFor(radius), ShapeMetrics.offsetFor(radius), DetectionSettings.fitSetting);
            SamplePoint markerPoint = marker != null ? marker.sampleAt(0.0, 0.0) : null;
            if (markerPoint != null) {
                marchPoints.add(markerPoint);
            }
        }

        // The result carries the start frame rather than advancedOrigin, together with travel,
        // kept width, bin width, bin count, cut and section samples.
        return new LayerResult(origin, travel, effectiveWidth, histWidthWorld, offsetIdx, effectiveCut, marchPoints);
    }


    /**
     * Builds and evaluates one ClusterPlot over the cloud and returns null for an empty cloud.
     * fitBins runs before computeClusters, both with the same radial bias. With plotDir set, the
     * directory is created and two bin images plus two sets of bin-list images, for indices 0 and
     * 1, are written.
     */
    public static ClusterPlot createClusterPlot(Frame2 origin, double histWidthWorld, double bandLength, List<Vertex> cloud, String outputLabel, double margin, double extentScale, double bandScale, Bounded radialBias, boolean radialMode, Path plotDir, double layerWidth, double pixelSize) {
        if (CollectionUtils.isEmpty(cloud)) {
            return null;
        }
        double binSize = ShapeMetrics.binSizeFor(margin);
        ClusterPlot plot = new ClusterPlot(origin, outputLabel, histWidthWorld, bandLength, binSize, layerWidth, cloud);
        plot.setReversed(radialMode);
        plot.fitBins(margin, extentScale, bandScale, plotDir, pixelSize, radialBias);
        plot.computeClusters(radialBias);
        if (plotDir != null) {
            FileUtils2.ensureDirectory(plotDir);
            plot.saveBinImage(plotDir.resolve(ShapeGenerator.strings[74]).toString(), 0);
            plot.saveBinImage(plotDir.resolve(ShapeGenerator.strings[75]).toString(), 1);
            plot.saveBinListImages(plotDir.resolve(ShapeGenerator.strings[65]).toString(), 0);
            plot.saveBinListImages(plotDir.resolve(ShapeGenerator.strings[21]).toString(), 1);
        }
        return plot;
    }


    /**
     * Creates a finished cylinder between two points; fallbackWidth goes to setSpan's third
     * argument, the slot buildEdgeShape fills with half the diameter.
     */
    public static Cylinder buildBasicPiece(Point32 start, Point32 end, AppContext6 context, double fallbackWidth) {
        Cylinder created = new Cylinder(null, context);
        created.setSpan(start, end, fallbackWidth);
        created.finish();
        return created;
    }


    /**
     * Searches for a piece near end, using the axis from VectorMath.subtract(start, end) to place
     * probe points and to orient the direction fans; the result comes from placeAtFrames anchored
     * at end.
     */
    public static Cylinder buildAlignedPiece(Point32 end, Point32 start, double characteristicLength, AppContext6 context, DirNode dir, @NonNull PlacementContext recipe, List<PatchEntry> items, boolean useTargetFlow, int forcedDirectionIndex, Map<Anchor, Anchor> preloadColor, int classId, Path plotDir, @NonNull String logPrefix) {
        int[] table = AbstractPopulationModel.getTable();
        Vector3 axis = VectorMath.subtract(start, end);
        Frame2 frame = new Frame2();
        frame.setDirection((Tuple3d) VectorMath.subtract(end, start), false);
        frame.setOrigin((Tuple3d) end);
        String status = "";
        recipe.log.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[55] + classId + ShapeGenerator.strings[59] + CollectionUtils.join(end, " "), true);
        Cylinder best = null;
        // Fast mode probes five points at axis multiples of -5, -3, -1, 1 and 3 times
        // characteristicLength from end, each with a fan of directions and π/4 passed as cosLimit;
        // with a non-null table the first probe that yields a piece wins.
        if (fastMode) {
            double sweepHalfWidth = 5.0;
            double sweepWidth = 2.0 * sweepHalfWidth;
            int sweepSteps = 5;
            double stepWidth = sweepWidth / sweepSteps;
            for (int step = 0; step < sweepSteps; step++) {
                Point32 sweepPoint = VectorMath.offsetPoint(end, axis, (-sweepHalfWidth + step * stepWidth) * characteristicLength);
                Vector3fSink sweepDir = new Vector3fSink(axis);
                sweepDir.normalize();
                best = ShapeGenerator.placeAtFrames(sampleDirections(sweepDir, sweepPoint, 1.5 * characteristicLength, Math.PI * 0.25D, 1, true, true), context, recipe, items, useTargetFlow, forcedDirectionIndex, characteristicLength, sweepPoint, false, false, status, plotDir, preloadColor, recipe.log, "\t" + logPrefix);
                if (best != null && table != null) {
                    return best;
                }
            }
            return best;
        }
        // Otherwise a single probe one characteristicLength out is used with π/2 as cosLimit.
        // Frames whose normal points against baseDir by more than the alignment threshold are
        // dropped: with a threshold of 0.5, a dot product of -0.8 is dropped and -0.3 is kept.
        Point32 probePoint = VectorMath.offsetPoint(end, axis, 1.0 * characteristicLength);
        Vector3fSink baseDir = new Vector3fSink(axis);
        baseDir.normalize();
        List<Frame2> directions = sampleDirections(baseDir, probePoint, 1.5 * characteristicLength, Math.PI / 2.0, 1, true, true);
        List<Frame2> finalDirections = new ArrayList<>();
        Iterator<Frame2> directionIterator = directions.iterator();
        boolean unchecked = table == null;
        while (unchecked || directionIterator.hasNext()) {
            unchecked = false;
            Frame2 entry = directionIterator.next();
            double alignment = VectorMath.dot((Tuple3) entry.getNormal(), (Tuple3) baseDir);
            if (alignment < -DetectionSettings.alignmentThreshold && table != null) {
                continue;
            }
            finalDirections.add(entry);
        }
        // The anchor is end rather than the probe point, and both requireCluster and
        // overwriteFrame are false, so frame normals are turned toward the anchor and clustering
        // has no radial bias.
        best = ShapeGenerator.placeAtFrames(finalDirections, context, recipe, items, useTargetFlow, forcedDirectionIndex, characteristicLength, end, false, false, status, plotDir, preloadColor, recipe.log, "\t" + logPrefix);
        return best;
    }


    /**
     * Tries each candidate frame in turn: it gathers points in a thin slab on the frame, builds a
     * section plot, and keeps the plot with the most clusters, stopping early once
     * DetectionSettings.minCoverage is reached. The best plot's point pair gives the cylinder's
     * ends. The result is null on abort, when no plot has a pair, or when coverage stays below
     * minCoverage.
     */
    private static Cylinder placeAtFrames(List<Frame2> candidates, AppContext6 context, @NonNull PlacementContext plan, List<PatchEntry> items, boolean useTargetFlow, int forcedDirectionIndex, double width, @NonNull Point32 anchor, boolean requireCluster, boolean overwriteFrame, String requestLabel, Path plotDir, Map<Anchor, Anchor> preloadColor, StringMultimap scratchContext, @NonNull String logPrefix) {
        int[] table = AbstractPopulationModel.getTable();
        List<SpatialIndexBase> indexes = plan.getIndexes();
        int minCoverage = DetectionSettings.minCoverage;
        double binSize = ShapeMetrics.binSizeFor(width);
        double sliceWorld = ShapeMetrics.thickness(width, requireCluster);
        double pillarWorld = ShapeMetrics.margin(width);
        Path localPlotDir = plotDir != null ? plotDir.resolve(requestLabel + ShapeGenerator.strings[71]) : null;
        if (localPlotDir != null) {
            FileUtils2.ensureDirectory(localPlotDir);
        }
        FileUtils2.clearDirectory(localPlotDir, false);
        ClusterPlot bestPlot = null;
        int frameIndex = -1;

        for (Frame2 frame : candidates) {
            if (plan.isAborted()) {
                return null;
            }
            frameIndex++;
            // With overwriteFrame the frame's normal is used as it is; otherwise the normal is
            // negated when its dot product with VectorMath.subtract(anchor, center) is negative.
            Vector3fSink direction = overwriteFrame ? new Vector3fSink(frame.getNormal()) : null;
            if (!overwriteFrame || table == null) {
                double facing = VectorMath.dot(VectorMath.subtract(anchor, frame.getCenter()), frame.getNormal());
                direction = new Vector3fSink(frame.getNormal());
                if (facing < 0.0) {
                    direction.negate();
                }
            }
            String normalText = CollectionUtils.join(frame.getNormal(), "");
            String plotLabel = ShapeGenerator.strings[52] + frameIndex + "" + normalText;
            Path callPlotDir = localPlotDir != null ? localPlotDir.resolve(plotLabel) : null;
            Frame2 plotFrame = new Frame2();
            plotFrame.setNormal(direction, true);
            plotFrame.setCenter((Tuple3f) frame.getCenter());
            // The slab is a box on the plot frame with half-sizes pillarWorld/2, pillarWorld/2 and
            // sliceWorld/2, so only points near the section plane are gathered for this frame.
            Geometry3 slab = Geometry3.create(plotFrame, context, pillarWorld / 2.0, pillarWorld / 2.0, sliceWorld / 2.0);
            List<IsolationLayer> maskOwner = new ArrayList<>();
            maskOwner.add(new IsolationLayer(slab));
            List<Vertex> slicePoints = LayerSampler.gather(maskOwner, indexes, items, context, useTargetFlow, forcedDirectionIndex, null, 0, PickShape::new, preloadColor, binSize, 1);
            if (plan.isAborted()) {
                return null;
            }
            if (callPlotDir != null) {
                CollectionUtils.writeFile(callPlotDir, plotLabel, true);
            }
            // With requireCluster the anchor is passed as the radial bias for clustering;
            // otherwise no bias is used.
            ClusterPlot plot = ShapeGenerator.buildSectionCandidate(plotFrame, slicePoints, width, requireCluster ? anchor : null, overwriteFrame, callPlotDir, plotLabel);
            if (plot == null && table != null) {
                continue;
            }
            Pair<Point32[], Double> bestSpan = plot.getBestPair();
            List<SamplePoint> clusters = plot.getClusters();
            if (bestSpan == null || clusters == null) {
                continue;
            }
            VectorMath.subtract(bestSpan.getKey()[0], bestSpan.getKey()[1]);

            // A tie keeps the earlier frame, since only a strictly larger cluster count replaces
            // the best plot.
            if (bestPlot == null || clusters.size() > bestPlot.getClusters().size()) {
                bestPlot = plot;
            }
            if (bestPlot.getClusters().size() >= minCoverage && table != null) {
                break;
            }
        }

        // The final checks are repeated because the loop may end with no plot, with a plot that
        // has no pair, or with one that never reached minCoverage.
        if (bestPlot == null || bestPlot.getBestPair() == null || bestPlot.getClusters().size() < minCoverage) {
            return null;
        }

        int coveredEdges = bestPlot.getClusters().size();
        String summary = logPrefix + ShapeGenerator.strings[64] + coveredEdges + ShapeGenerator.strings[1];
        if (scratchContext != null) {
            scratchContext.addEntryLogged(ShapeGenerator.strings[78], summary, true);
        }
        // A positive width is used as the cylinder's size. Otherwise, as with the -1 from
        // buildEdgeShape, the best pair's own measured value is used.
        return ShapeGenerator.buildBasicPiece(bestPlot.getBestPair().getKey()[0], bestPlot.getBestPair().getKey()[1], context, width > 0.0 ? width : bestPlot.getBestPair().getValue().doubleValue());
    }


    /**
     * Projects the cloud into a plane chosen by a seed candidate, turns the projected points into
     * a contour grid, and collects the contour points in the cells around the centre. It returns
     * the plane frame together with those points, or null when any stage finds nothing.
     */
    private static Pair<Frame2, PlanePointSet> buildContourPair(@NonNull Point32 center, AppContext6 context, List<Vertex> cloud, double sampleWidth, Path plotDir) {
        int[] table = AbstractPopulationModel.getTable();
        // Only points within 2% of the sample width from the seed plane are projected; a width of
        // 0.5 keeps points within 0.01.
        double bandCenter = 0.02 * sampleWidth;
        int angularBase = DetectionSettings.angularSamples;
        // The graph is built with 100 and with three times the angular sample count;
        // Candidate.select then chooses the seed using angularBase.
        List<Candidate> candidates = Graph.buildGraph(center, context, 100, sampleWidth, cloud, 3 * angularBase);
        if (candidates == null) {
            Log.logger.error(ShapeGenerator.strings[2]);
            return null;
        }
        Candidate uSeed = Candidate.select(candidates, angularBase, true);
        if (uSeed == null || uSeed.point == null) {
            Log.logger.debug(ShapeGenerator.strings[72]);
            return null;
        }

        Frame2 seedUvFrame = new Frame2();
        seedUvFrame.setOrigin((Tuple3d) center);
        seedUvFrame.setDirection(new Vector3(uSeed.point), false);
        double uMax = 0.0;
        double vMax = 0.0;
        List<Point8> samplePoints = new ArrayList<>();

        Iterator<Vertex> probeIterator = cloud.iterator();
        boolean unchecked = table == null;
        while (unchecked || probeIterator.hasNext()) {
            unchecked = false;
            Vertex probe = probeIterator.next();
            if (Math.abs(seedUvFrame.signedDistanceTo(probe.getX(), probe.getY(), probe.getZ())) > bandCenter && table != null) {
                continue;
            }
            double nu = seedUvFrame.localU(probe.getX(), probe.getY(), probe.getZ());
            double nv = seedUvFrame.localV(probe.getX(), probe.getY(), probe.getZ());
            samplePoints.add(new Point8(nu, nv));

            if (Math.abs(nu) > uMax) {
                uMax = Math.abs(nu);
            }
            if (Math.abs(nv) > vMax) {
                vMax = Math.abs(nv);
            }
        }
        double cloudW = 2.0 * uMax;
        double cloudH = 2.0 * vMax;
        // The grid origin lies two sample widths beyond the furthest point on each axis, and three
        // extra cells are added per axis. For example, uMax 1.0 with width 0.5 gives an origin u
        // of -2.0 and ceil(2.0 / 0.5) + 3 = 7 columns.
        Point2 origin = new Point2(-(float) uMax - 2.0f * (float) sampleWidth, -(float) vMax - 2.0f * (float) sampleWidth);
        int gridCols = (int) Math.ceil(cloudW / sampleWidth) + 3;
        int gridRows = (int) Math.ceil(cloudH / sampleWidth) + 3;
        Contours contour = new Contours(origin, gridCols, gridRows, sampleWidth, false);
        contour.addSegments(samplePoints, 1, null, false, true);
        contour.finish();
        // Cells within one cell of the pixel that holds local (0, 0), the projected centre, are
        // searched for contour segments.
        Point3 cellCoord = contour.toPixel(0.0, 0.0);
        int reach = 1;
        List<Integer> pCellIds = contour.cellsAround(cellCoord.x, cellCoord.y, reach, reach);
        if (CollectionUtils.isEmpty(pCellIds)) {
            Log.logger.debug(ShapeGenerator.strings[53]);
            return null;
        }

        List<Tuple2> pCloud = new ArrayList<>();
        for (Integer cellIdObj : pCellIds) {
            List<Segment2> segments = contour.getCellMap().get(cellIdObj);
            if (CollectionUtils.isEmpty(segments) && table != null) {
                continue;
            }
            Iterator<Segment2> segmentIterator = segments.iterator();
            boolean uncheckedSegments = table == null;
            while (uncheckedSegments || segmentIterator.hasNext()) {
                uncheckedSegments = false;
                List<Integer> segPoints = segmentIterator.next().getPoints();
                if (CollectionUtils.isEmpty(segPoints) && table != null) {
                    continue;
                }
                Iterator<Integer> pointIterator = segPoints.iterator();
                boolean uncheckedPoints = table == null;
                while (uncheckedPoints || pointIterator.hasNext()) {
                    uncheckedPoints = false;
                    // Segment point indices refer to samplePoints, the projected points in the
                    // order they were added.
                    pCloud.add((Tuple2) samplePoints.get(pointIterator.next().intValue()));
                }
            }
        }
        if (CollectionUtils.isEmpty(pCloud)) {
            Log.logger.debug(ShapeGenerator.strings[23]);
            return null;
        }
        PlanePointSet pList = new PlanePointSet(pCloud);

        // With plotDir set, a JPEG of the contour render is saved with the point set's min-to-max
        // line in green and its start-to-end line in red; the file name includes the sample width
        // times 1000.
        if (plotDir != null) {
            int width = contour.getWidth();
            int height = contour.getHeight();
            BufferedImage image = contour.render(contour.getCellMap(), width, height, 50);
            BufferedImage scaled = new BufferedImage(width, height, image.getType());
            Graphics2D g = scaled.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g.drawImage(image, 0, 0, width, height, null);
            Point8 minPoint = pList.getMin();
            Point8 maxPoint = pList.getMax();
            Point3 minPixel = contour.toPixel(minPoint.x, minPoint.y);
            Point3 maxPixel = contour.toPixel(maxPoint.x, maxPoint.y);
            // image rows run top-down
            Point8 minImage = new Point8(minPixel.x, height - 1 - minPixel.y);
            Point8 maxImage = new Point8(maxPixel.x, height - 1 - maxPixel.y);
            Point8 startPoint = pList.getStart();
            Point8 endPoint = pList.getEnd();
            Point3 startPixel = contour.toPixel(startPoint.x, startPoint.y);
            Point3 endPixel = contour.toPixel(endPoint.x, endPoint.y);
            Point8 startImage = new Point8(startPixel.x, height - 1 - startPixel.y);
            Point8 endImage = new Point8(endPixel.x, height - 1 - endPixel.y);
            Drawing.drawLine(g, minImage, maxImage, Color.GREEN, null, null);
            Drawing.drawLine(g, startImage, endImage, Color.RED, null, null);
            g.dispose();
            String milli = String.format(ShapeGenerator.strings[28], Double.valueOf(sampleWidth * 1000.0));
            String ext = ImageFormat.JPG.getExtension();
            ImageUtil.saveImage(scaled, plotDir.resolve(ShapeGenerator.strings[44] + milli + ext), ImageFormat.JPG);
        }
        return new Pair<>(seedUvFrame, pList);
    }

    /**
     * Gathers points inside a probe cylinder of radius times probeRadiusFactor that starts travel
     * along the frame's direction and runs span further; travel 0.4 and span 1.0 cover depths 0.4
     * to 1.4 from the frame origin.
     */
    private static List<Vertex> collectCandidates(Frame2 startFrame, AppContext6 context, double radius, double travel, double span, List<PatchEntry> items, List<SpatialIndexBase> indexes, boolean useTargetFlow, int forcedDirectionIndex, double binSizeHint, int maxAssets) {
        double probeRadius = radius * DetectionSettings.probeRadiusFactor;
        Point32 tail = VectorMath.offsetPoint(startFrame.getOrigin(), startFrame.getDirection(), travel);
        Point32 head = VectorMath.offsetPoint(tail, startFrame.getDirection(), span);
        Cylinder probeCap = new Cylinder(null, context);
        probeCap.setSpan(tail, head, probeRadius);
        probeCap.finish();
        List<IsolationLayer> maskItems = new ArrayList<>();
        maskItems.add(new IsolationLayer(probeCap));
        return LayerSampler.gather(maskItems, indexes, items, context, useTargetFlow, forcedDirectionIndex, null, 0, PickShape::new, null, binSizeHint, maxAssets);
    }


    /**
     * Finds where the cylinder ahead ends, as a bin index along the axis: -1 when no end is seen,
     * otherwise a bin at or above 0. Point depths go into two histograms, one for points well
     * inside the radius and one for points near the surface, and a window of clearThreshold bins
     * slides over them.
     */
    private static int findCutIndex(@NonNull Frame2 axisFrame, double placementRadius, int classId, @NonNull List<Vertex> cloud, double span, double histWidthWorld, double binSize, int clearThreshold, double strictness, Path outputDir, StringMultimap scratchContext, @NonNull String logPrefix) {
        StopWatch timer = new StopWatch();
        // A point counts as inside when its radial error is below -strictRadius and as near the
        // surface when the error is below +strictRadius. With radius 1.0 and strictness 0.1, a
        // point at distance 0.85 is inside, 0.95 is near, and 1.2 is neither.
        double strictRadius = strictness * placementRadius;
        int[] table = AbstractPopulationModel.getTable();
        int offsetBins = (int) (span / histWidthWorld);
        Histogram withinHistogram = new Histogram(offsetBins, histWidthWorld, 0.0);
        Histogram crossHistogram = new Histogram(offsetBins, histWidthWorld, 0.0);
        Iterator<Vertex> probeIterator = cloud.iterator();
        boolean unchecked = table == null;
        while (unchecked || probeIterator.hasNext()) {
            unchecked = false;
            Point32 position = probeIterator.next().getPosition();
            double localX = axisFrame.xOf((Bounded) position);
            double localY = axisFrame.yOf(position);
            double planarDistance = axisFrame.signedDistance(position);
            double cylinderError = Math.sqrt(localX * localX + localY * localY) - placementRadius;
            if (cylinderError < -strictRadius) {
                withinHistogram.addSample(planarDistance);
                if (table != null) {
                    continue;
                }
            }
            if (cylinderError < strictRadius) {
                crossHistogram.addSample(planarDistance);
            }
        }
        if (scratchContext != null) {
            scratchContext.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[33] + classId + ShapeGenerator.strings[48] + Log.formatElapsed(timer.elapsed()), true);
        }
        int cutIndex = -1;
        // acceptanceDepth scales the per-bin acceptance value by the window width; a window whose
        // count of near-surface points is below it counts as a pass, meaning the surface has
        // thinned out there.
        double acceptanceDepth = clearThreshold * ShapeMetrics.acceptanceThreshold(placementRadius, histWidthWorld);
        double exitBudget = ShapeMetrics.exitThreshold(placementRadius, histWidthWorld);
        if (scratchContext != null) {
            scratchContext.addEntryLogged(ShapeGenerator.strings[78], ShapeGenerator.strings[51] + placementRadius + ShapeGenerator.strings[6] + histWidthWorld, true);
            scratchContext.addEntryLogged(ShapeGenerator.strings[78], ShapeGenerator.strings[36] + acceptanceDepth + ShapeGenerator.strings[79] + exitBudget, true);
            scratchContext.addEntryLogged(ShapeGenerator.strings[78], ShapeGenerator.strings[80] + clearThreshold, true);
        }
        int passCount = 0;
        int flagIdx = -1;
        // Window starts run from 0 up to offsetBins - clearThreshold - 1; the bounds checks below
        // still guard bins past the histogram size.
        int scanEnd = offsetBins - clearThreshold;
        StopWatch scanTimer = new StopWatch();
        boolean uncheckedScan = table == null;
        for (int scanStart = 0; uncheckedScan || scanStart < scanEnd; scanStart++) {
            uncheckedScan = false;
            int inRadius = 0;
            int withinCount = 0;
            int crossAnchor = -1;
            boolean uncheckedWindow = table == null;
            for (int markIdx = 0; uncheckedWindow || markIdx < clearThreshold; markIdx++) {
                uncheckedWindow = false;
                if (scanStart + markIdx < crossHistogram.size()) {
                    inRadius += crossHistogram.binAt(scanStart + markIdx);
                }
                if (scanStart + markIdx < withinHistogram.size()) {
                    int count = withinHistogram.binAt(scanStart + markIdx);
                    withinCount += count;
                    if (count > 0) {
                        // crossAnchor records the last bin in the window that holds inside points.
                        crossAnchor = scanStart + markIdx;
                    }
                }
            }
            if (inRadius < acceptanceDepth) {
                if (flagIdx == -1) {
                    flagIdx = scanStart;
                }
                passCount++;
            }
            // Too many inside points in a window means the axis is blocked. The cut goes halfway
            // between the window start and the last blocked bin, minus one, and not below 0:
            // scanStart 10 with crossAnchor 14 gives (14 + 10 - 1) / 2 = 11; with no anchor the
            // cut is scanStart - 1.
            if (withinCount > exitBudget) {
                String message = logPrefix + ShapeGenerator.strings[22] + classId + ShapeGenerator.strings[18] + scanStart + ShapeGenerator.strings[45] + withinCount + ShapeGenerator.strings[20] + exitBudget + "";
                if (scratchContext != null) {
                    scratchContext.addEntryLogged(ShapeGenerator.strings[78], message, true);
                }
                cutIndex = Math.max(crossAnchor > -1 ? (crossAnchor + scanStart - 1) / 2 : scanStart - 1, 0);
                if (table != null) {
                    break;
                }
            }
            // passCount is never reset, so passing windows need not be adjacent; after
            // clearThreshold passes, the cut lands one bin before the first passing window, so a
            // first pass at 6 gives a cut of 5.
            if (passCount == clearThreshold) {
                String message = logPrefix + ShapeGenerator.strings[22] + classId + ShapeGenerator.strings[82] + scanStart + ShapeGenerator.strings[56] + inRadius + ShapeGenerator.strings[8] + acceptanceDepth + "";
                if (scratchContext != null) {
                    scratchContext.addEntryLogged(ShapeGenerator.strings[78], message, true);
                }
                cutIndex = Math.max(flagIdx - 1, 0);
                if (table != null) {
                    break;
                }
            }
            // Reaching the last window with at least one pass also cuts before the first passing
            // window, even though the pass count stayed short.
            if (scanStart == scanEnd - 1 && flagIdx != -1) {
                cutIndex = Math.max(flagIdx - 1, 0);
                if (table != null) {
                    break;
                }
            }
        }
        if (scratchContext != null) {
            scratchContext.addEntryLogged(ShapeGenerator.strings[78], logPrefix + ShapeGenerator.strings[22] + classId + ShapeGenerator.strings[67] + cutIndex + ShapeGenerator.strings[39] + Log.formatElapsed(scanTimer.elapsed()), true);
        }
        if (outputDir != null) {
            int width = offsetBins;
            // Both histograms are drawn at the taller of the two peaks so they share a vertical
            // scale, and each marks the chosen cut.
            int height = Math.max(withinHistogram.getPeak(), crossHistogram.getPeak());
            String plane = CollectionUtils.join(axisFrame.getNormal(), "");
            withinHistogram.saveMarked(width, height, outputDir.resolve(ShapeGenerator.strings[26] + classId + "" + plane).toString(), List.of(cutIndex));
            plane = CollectionUtils.join(axisFrame.getNormal(), "");
            crossHistogram.saveMarked(width, height, outputDir.resolve(ShapeGenerator.strings[38] + classId + "" + plane).toString(), List.of(cutIndex));
        }
        return cutIndex;
    }


    /**
     * Fits one ClusterPlot per sampling band on parallel workers, waits for all of them, and
     * returns the plot with the most clusters; it returns null when no plot has a best pair with
     * two non-null points.
     */
    private static ClusterPlot buildSectionCandidate(Frame2 sectionFrame, List<Vertex> cloud, double radius, Bounded radialBias, boolean useTargetFlow, Path plotDir, String plotLabel) {
        int[] table = AbstractPopulationModel.getTable();
        if (plotDir != null) {
            CollectionUtils.writeFile(plotDir, plotLabel, true);
        }
        if (CollectionUtils.isEmpty(cloud)) {
            return null;
        }

        Point32 planeCenter = new Point32(sectionFrame.getOrigin());
        Vector3 normal = new Vector3(sectionFrame.getDirection());
        Frame2 planeFrame = new Frame2();
        planeFrame.setOrigin((Tuple3d) planeCenter);
        planeFrame.setDirection((Tuple3d) normal, false);

        double margin = ShapeMetrics.margin(radius);
        double extentScale = ShapeMetrics.extentFor(radius);
        double bandScale = ShapeMetrics.offsetFor(radius);

        // A radius of exactly -1.0 tries every default level; any other radius uses a single band
        // derived from it.
        double[] samplingBands = radius == -1.0 ? ShapeMetrics.defaultLevels() : new double[]{ShapeMetrics.band(radius)};

        // slotMap is concurrent because workers write to it. completionFlags is filled before any
        // worker starts, and workers only look up and set their own flag.
        Map<Integer, ClusterPlot> slotMap = new ConcurrentHashMap<>();
        Map<Integer, AtomicBoolean> completionFlags = new HashMap<>();
        boolean unchecked = table == null;
        for (int l = 0; unchecked || l < samplingBands.length; l++) {
            unchecked = false;
            completionFlags.put(l, new AtomicBoolean(false));
        }
        unchecked = table == null;
        for (int l = 0; unchecked || l < samplingBands.length; l++) {
            unchecked = false;
            double band = samplingBands[l];
            // one plot per band in the background (GUESS: the histogram spans the section's diameter, a band where no radius is known)
            final int slot = l;
            final double span = radius > 0.0 ? 2.0 * radius : band;
            CompletableFuture.runAsync(() -> {
                try {
                    // Each worker passes its band as both layer width and pixel size; a null plot
                    // leaves its slot empty, which the selection below skips.
                    ClusterPlot plot = createClusterPlot(planeFrame, span, span, cloud, plotLabel, margin, extentScale, bandScale, radialBias, useTargetFlow, plotDir, band, band);
                    if (plot != null) {
                        slotMap.put(slot, plot);
                    }
                } finally {
                    completionFlags.get(slot).set(true);
                }
            });
        }
        // waits until every worker has set its completion flag
        boolean allDone = false;
        while (!allDone) {
            try {
                // Polls every 10 ms; an interrupt is logged and polling continues, so the method
                // still waits for every worker.
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                Log.logger.error(ShapeGenerator.strings[17]);
                Log.logger.error(Log.stackTraceOf(e));
            }
            int pending = 0;
            Iterator<AtomicBoolean> flagIterator = completionFlags.values().iterator();
            boolean uncheckedFlags = table == null;
            while (uncheckedFlags || flagIterator.hasNext()) {
                uncheckedFlags = false;
                if (!flagIterator.next().get()) {
                    pending++;
                }
            }
            if (pending == 0) {
                allDone = true;
            }
        }
        ClusterPlot best = null;
        // A tie keeps the lower band index, since only a strictly larger cluster count replaces
        // best.
        for (int j = 0; j < samplingBands.length; j++) {
            ClusterPlot candidate = slotMap.get(j);
            if (candidate == null || (candidate.getClusters() == null && table != null)) {
                continue;
            }
            if (best != null && candidate.getClusters().size() <= best.getClusters().size()) {
                continue;
            }
            best = candidate;
        }
        if (best == null || best.getBestPair() == null) {
            return null;
        }
        Point32 a = best.getBestPair().getKey()[0];
        Point32 b = best.getBestPair().getKey()[1];
        Vector3 span = a != null && b != null ? VectorMath.subtract(a, b) : null;
        return span != null ? best : null;
    }

    /**
     * Produces the frames tested for the shape's orientation at origin. A given minSize, resolved
     * from minSizeContext into context, gives one frame with that unit normal, returned alone when
     * the table is non-null. Otherwise directions are estimated from nearby points and widened
     * with axis and ring probes.
     */
    private static List<Frame2> computeSurfaceCandidates(Point32 origin, AppContext6 context, double radius, Vector3 minSize, AppContext6 minSizeContext, double minimumRotationSeparation, List<SpatialIndexBase> indexes, List<PatchEntry> items, boolean useTargetFlow, int forcedDirectionIndex, Map<Anchor, Anchor> preloadColor, Path plotDir) {
        int[] table = AbstractPopulationModel.getTable();
        List<Frame2> frames = new ArrayList<>();
        List<Vector3fSink> minAxes = new ArrayList<>();
        if (minSize != null) {
            Vector3 minComparable = AppContext5.resolve(minSize, minSizeContext, context);
            Vector3 unit = new Vector3(minComparable);
            unit.normalize();
            Vector3fSink v = new Vector3fSink(unit);
            Frame2 frame = new Frame2();
            frame.setOrigin((Tuple3d) origin);
            frame.setNormal(v, true);
            frames.add(frame);
            if (table != null) {
                return frames;
            }
        }
        // bandCos is the cosine of 2 degrees, about 0.99939, passed as the tolerance for merging
        // nearly equal directions in computeDirections.
        double bandCos = Math.cos(VectorMath.toRadians(2.0F));
        // Points are gathered within a search radius derived from the shape's radius around
        // origin.
        List<Vertex> focusZone = LayerSampler.gatherAround(origin, context, ShapeMetrics.searchRadius(radius), null, indexes, items, useTargetFlow, forcedDirectionIndex, PickShape::new, 2, preloadColor);
        List<Vector3> directionList = computeDirections(radius, origin, context, focusZone, bandCos, plotDir);
        if (!CollectionUtils.isEmpty(directionList)) {
            for (Vector3 processedDir : directionList) {
                Vector3fSink v = processedDir != null ? new Vector3fSink(processedDir) : null;
                if (v == null && table != null) {
                    continue;
                }
                // Each estimated direction is normalized before it is used as a frame normal.
                v.normalize();
                minAxes.add(v);
            }
        }
        // The frames get limbLength 0, so all of them sit at origin, with
        // minimumRotationSeparation as the ring spread and 2 radial samples per ring.
        frames = sampleDirectionsList(minAxes, origin, 0.0, minimumRotationSeparation, 2, true, true);
        return frames;
    }


    /**
     * Estimates axis directions from the cloud, one attempt per level from
     * ShapeMetrics.levelsFor(radius). Each level builds a contour pair with a sample width of
     * twice the level, and keeps the centroid of the contour points, mapped to world space, unless
     * an earlier direction is equivalent within alignmentTolerance. An empty cloud gives null.
     */
    public static List<Vector3> computeDirections(double radius, @NonNull Point32 origin, AppContext6 context, List<Vertex> cloud, double alignmentTolerance, Path plotDir) {
        int[] table = AbstractPopulationModel.getTable();
        if (CollectionUtils.isEmpty(cloud)) {
            return null;
        }
        double[] levels = ShapeMetrics.levelsFor(radius);
        List<Vector3> candidates = new ArrayList<>();

        boolean unchecked = table == null;
        for (int n = 0; unchecked || n < levels.length; n++) {
            unchecked = false;
            Pair<Frame2, PlanePointSet> pair = ShapeGenerator.buildContourPair(origin, context, cloud, 2.0 * levels[n], plotDir);
            Frame2 uvFrame = pair != null ? pair.getKey() : null;
            PlanePointSet pList = pair != null ? pair.getValue() : null;
            if (uvFrame == null || (pList == null && table != null)) {
                continue;
            }
            DoubleVector2 uvCentroid = pList.getCentroid();
            // The centroid is taken in the seed plane's u and v and mapped to world coordinates at
            // depth 0.
            Vector3 direction = new Vector3(uvFrame.toWorld(uvCentroid.x, uvCentroid.y, 0.0));

            boolean duplicate = false;
            Iterator<Vector3> candidateIterator = candidates.iterator();
            boolean uncheckedCandidates = table == null;
            while (uncheckedCandidates || candidateIterator.hasNext()) {
                uncheckedCandidates = false;
                if (!VectorMath.isEquivalent(direction, candidateIterator.next(), alignmentTolerance, true)) {
                    continue;
                }
                duplicate = true;
                if (table != null) {
                    break;
                }
            }

            if (!duplicate) {
                candidates.add(direction);
            }
        }
        return candidates;
    }


    /**
     * Fits the first cylinder at the plan's resolved centre. It logs the size and range limits,
     * gathers candidate frames and lets placeAtFrames choose one. Both failure paths, a missing
     * centre and no frame yielding a piece, log the message and report DONE_FAIL through
     * SampleReport.
     */
    public static Cylinder buildPiece(@NonNull PlacementContext recipe, List<PatchEntry> items, boolean useTargetFlow, int forcedDirectionIndex, AppContext6 context, double recoverDepth, double characteristicLength, boolean allowHalo, Map<Anchor, Anchor> preloadColor, @NonNull String logPrefix) {
        Point32 start = recipe.resolveCenter(context);
        if (start == null) {
            String failure = logPrefix + ShapeGenerator.strings[7];
            recipe.log.addEntryLogged(ShapeGenerator.strings[78], failure, true);
            SampleReport.reportWithSample(recipe.context, Phase.DETECT, Status.DONE_FAIL, null, failure);
            return null;
        }
        String header = logPrefix + ShapeGenerator.strings[58];
        recipe.log.addEntryLogged(ShapeGenerator.strings[78], header, true);
        if (recipe.minSizes != null) {
            String sMin = CollectionUtils.join(recipe.minSizes, " ");
            String line = logPrefix + ShapeGenerator.strings[84] + sMin;
            recipe.log.addEntryLogged(ShapeGenerator.strings[78], line, true);
        }
        if (recipe.rangeMin != null) {
            String rMin = CollectionUtils.join(recipe.rangeMin, " ");
            String line = logPrefix + ShapeGenerator.strings[34] + rMin;
            recipe.log.addEntryLogged(ShapeGenerator.strings[78], line, true);
        }
        if (recipe.rangeMax != null) {
            String rMax = CollectionUtils.join(recipe.rangeMax, " ");
            String line = logPrefix + ShapeGenerator.strings[0] + rMax;
            recipe.log.addEntryLogged(ShapeGenerator.strings[78], line, true);
        }

        // 0.5235987755982988 is π/6, 30 degrees, used as the spread of the direction rings.
        double minimumRotationSeparation = 0.5235987755982988;
        List<Frame2> candidateFrames = ShapeGenerator.computeSurfaceCandidates(start, context, characteristicLength, recipe.minSizes, recipe.mode, minimumRotationSeparation, recipe.getIndexes(), items, useTargetFlow, forcedDirectionIndex, preloadColor, recipe.outputDir);
        String summary = logPrefix + ShapeGenerator.strings[14];
        recipe.log.addEntryLogged(ShapeGenerator.strings[78], summary, true);

        // requireCluster and overwriteFrame are both true, so clustering is biased toward the
        // centre and frame normals are used as sampled.
        Cylinder finalPiece = ShapeGenerator.placeAtFrames(candidateFrames, context, recipe, items, useTargetFlow, forcedDirectionIndex, characteristicLength, start, true, true, ShapeGenerator.strings[30], recipe.outputDir, preloadColor, recipe.log, "\t" + logPrefix);

        if (finalPiece == null) {
            String msgFail = logPrefix + ShapeGenerator.strings[25];
            recipe.log.addEntryLogged(ShapeGenerator.strings[78], msgFail, true);
            SampleReport.reportWithSample(recipe.context, Phase.DETECT, Status.DONE_FAIL, null, msgFail);
            return null;
        }

        String position = CollectionUtils.join(finalPiece.getPosition(false), " ");
        String radius = CollectionUtils.formatFloat(Float.valueOf(finalPiece.getRadius(false)));
        String result = logPrefix + ShapeGenerator.strings[13] + position + ShapeGenerator.strings[29] + radius;
        recipe.log.addEntryLogged(ShapeGenerator.strings[78], result, true);
        return finalPiece;
    }


    // the shape task's shapes (001 types): Stand-in: the shape engine that grows a shape at the options' origin (as 001
    // SolidBuilder.create's segment shapes) is not rebuilt; it finds no shape, which ShapeGenerationTask skips
    public static Change generate(ExportOptions2 options, List<ExtraItem> extras, boolean reversed, int mode, ContentProject project,
            Object previous, boolean balanced, boolean primary, boolean secondary, boolean tertiary, boolean preview, String logPrefix) {
        return null;
    }

    // the sweep at a path's end: a segment of the path's thickness from the tip one thickness further out, away from the
    // inner point (the direction given), kept where it is clear of the obstacles; none where it is not (GUESS: 001's
    // src/alt face search is not rebuilt; clear is a finite cost of its collision check, as the fit model gives it)
    public static PolygonShape buildSweepItem(geometry2.DoublePoint3 tip, geometry2.DoublePoint3 inward, float thickness, BundleBase bundle,
            ContentProject project, ExportOptions2 options, List<ExtraItem> obstacles, boolean strict, int depth,
            Map<Header, Header> headers, int side, Path debugPath, String logPrefix) {
        // A zero-length inward vector gives no sweep, which avoids dividing by zero below.
        double length = Math.sqrt(inward.x * inward.x + inward.y * inward.y + inward.z * inward.z);
        if (length == 0)
            return null;
        // step scales inward so the far end lies one thickness from the tip, opposite inward:
        // inward (0,0,2) with thickness 0.5 gives step 0.25 and an end at the tip minus (0,0,0.5).
        double step = thickness / length;
        PolygonShape sweep = new PolygonShape(null, bundle);
        sweep.setSegment(tip, new geometry2.DoublePoint3(tip.x - inward.x * step, tip.y - inward.y * step, tip.z - inward.z * step), thickness);
        // The sweep is returned only when tryRefineStep finds a finite collision cost for it.
        return tryRefineStep(0, sweep, obstacles, bundle, options.config, strict, depth, false, debugPath, options, logPrefix) ? sweep : null;
    }

    // whether a path's end segment stands clear of the obstacles: its collision check in the bundle gives a finite cost
    // (GUESS: the step, the settings and the flags are the engine's)
    public static boolean tryRefineStep(int step, PolygonShape segment, List<ExtraItem> obstacles, BundleBase context, PropertyMap config,
            boolean strict, int depth, boolean flag, Path debugPath, ExportOptions2 options, String logPrefix) {
        // Double.isFinite rejects both infinite and NaN costs.
        return Double.isFinite(segment.checkCollisions(context, obstacles, false, depth).getCost());
    }

    // whether a path may be placed against the model: its collision check in the model's bundle gives a finite cost (as
    // applyPlacement places a piece; GUESS: the flags are the engine's)
    public static boolean checkPolygon(PolygonShape path, InteractionHandler model, boolean flag, boolean useTargetFlow, Object preload,
            int classId, Object ctx, String logPrefix) {
        // The model item's bundle is used when the model has an item, otherwise the path's own
        // bundle; classId becomes the collision depth, and no obstacle list is passed.
        BundleBase bundle = model.getItem() != null ? model.getItem().getBundle() : path.getBundle();
        return Double.isFinite(path.checkCollisions(bundle, null, false, classId).getCost());
    }

    @Deprecated
    public static boolean applyPlacement(Cylinder piece, LayerGroup group, PlacementPolicy policy, boolean useTargetFlow, Map<Anchor, Anchor> preloadColor, int classId, PlacementContext ctx, @NonNull String logPrefix) {
        // Without a group shape that has a body there is nothing to extend against, so the result
        // is false.
        if (group == null || group.getShape() == null || group.getShape().getBody() == null) {
            return false;
        }
        // The group's body is the only spatial index, and the group's children are the only items.
        List<SpatialIndexBase> indexes = new ArrayList<>();
        indexes.add(group.getShape().getBody());
        List<PatchEntry> children = group.getChildren();

        // End 0 is tried before end 1, so the second attempt starts from the piece as the first
        // left it; the result is true when either end moved.
        boolean forwardOk = ShapeGenerator.tryPlaceShape(0, piece, children, indexes, policy, false, 0, useTargetFlow, null, ctx, logPrefix);
        boolean backwardOk = ShapeGenerator.tryPlaceShape(1, piece, children, indexes, policy, false, 0, useTargetFlow, null, ctx, logPrefix);
        if (!forwardOk && !backwardOk) {
            return false;
        }
        return true;
    }

}
