/*
 * Turns a screen position into a picking result. buildPickResult casts a ray from the view, asks
 * the host for a physical hit, and adds the hits that collectPickItems gathers from the view
 * picker and the Java 3D PickCanvas. It then walks all hits in sorted order to choose a
 * manipulated target, a secondary target and an anchor, using createHitInfo for each hit, and
 * reconciles the final position against the physical hit. The static blocks run in textual order:
 * the message table is built first, then the two Stopwatch2 locks that take their names from it.
 * resolveTarget and filterPickables read a finished Layer afterwards.
 */
package unnamed;

import geom.Point32;
import geom.Transform3;
import geom.Vector3;

import annotations.NotNull;
import annotations.Nullable;


import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.jogamp.java3d.Node;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickResult;

public class PickUtils {

    public static final boolean ENABLED = true;

    private static boolean initialized;
    public static final double MAX_DISTANCE = 10000;
    public static final double DEFAULT_TOLERANCE = 0.1;
    public static final float SMALL_TOLERANCE = 0.02f;
    public static final double LARGE_TOLERANCE = 0.2;
    public static final double MIN_TOLERANCE = 0.1;
    public static final double EPSILON = 0.005;
    public static double pickDistance;
    public static final int DEFAULT_PICK_MODE = 2;
    public static final double SCALE_STEP = 0.05;
    public static final int PRIORITY_HIGH = 1;
    public static final int PRIORITY_MEDIUM = 2;
    public static final int PRIORITY_LOW = 3;
    public static final double ANGLE_TOLERANCE = 0.005;
    public static final int DEFAULT_PICK_COUNT = 10;
    public static double radius;
    private static final boolean VERBOSE = false;
    /**
     * Guards the host's pick call in buildPickResult; begin() returns a closeable used in
     * try-with-resources, and its name comes from messages, so it must be created after the
     * message table.
     */
    private static final Stopwatch2 primaryLock;
    /**
     * Guards the shared PickCanvas in collectPickItems, so setting its tolerance and running the
     * pick stay paired under one scope.
     */
    private static final Stopwatch2 pickLock;
    /**
     * Log texts and lock names indexed 0 to 14, filled by the first static block.
     */
    private static final String[] messages;

    @NotNull
    public static Layer buildPickResult(int x, int y, AppearanceProvider options, @Nullable Item2 stub, boolean parallel,
                                        boolean includeSelf, boolean fullSetup, double scale, double tolerance,
                                        QualityFilter fileType, boolean recursive)
    {
        boolean debug = PickResult2.isDebug();
        long startTime = System.currentTimeMillis();
        // The result is always returned non-null; with no options it comes back empty, with no
        // hover and no position.
        Layer result = new Layer(options);
        if (options == null) {
            return result;
        }

        ComponentHost eventSource = options.getView();
        SceneNode scene = eventSource != null ? eventSource.getSceneNode() : null;
        // When this is true, every hit passes the acceptance test below, and the final step never
        // falls back to the physical hit.
        result.enabledFlag = scene != null && scene.view.enabled;

        Point32 origin = options.getCursorPoint(null);
        Vector3 direction = new Vector3();
        options.computeRay(direction, new Point32(), new Vector3(), null);
        Vector3 rayDirection = new Vector3(direction);
        ViewController controller = options.getController();
        // The stub describes the cursor footprint: its top becomes the cursor's high value and its
        // bottom the low value.
        if (stub != null)
        {
            double cursorTolerance = tolerance;
            int center = stub.centerAt(x, y, options, origin, cursorTolerance);
            int topY = stub.topAt(x, y, options, origin, tolerance);
            int bottomY = stub.bottomAt(x, y, options, origin, tolerance);
            int height = stub.spanAt(x, y, controller, options, origin, rayDirection, cursorTolerance);

            result.cursor.setLow(bottomY);
            result.cursor.setHigh(topY);
            result.cursor.setCenter(center);
            result.cursor.setSpan(height);
            result.cursor.setBoard(options);
            if (ComponentHost.debugEnabled)
            {
                boolean valid = result.cursor.isValid();
                if (valid)
                    Log.logger.error("" + x + messages[12] + y + messages[9] + result.cursor.toString());
                if (!valid || debug)
                    Log.logger.error("" + x + messages[6] + y + messages[3]);
            }
        }

        PickResult2 best = null;

        if (eventSource != null)
        {
            long pickStart = System.currentTimeMillis();
            try (VoidCloseable wrapper = primaryLock.begin()) {
                best = eventSource.pick(x, y, fileType, recursive, false, 0, true);
            }
            // Picks slower than 200 ms are logged as errors with the host's description.
            if (System.currentTimeMillis() - pickStart > 200)
            {
                Log.logger.error(eventSource.describe() + messages[8] + Log.formatDuration(pickStart));
            }
        }

        // Store original physical hit (if any)
        result.setHoverElement(best);

        // The physical hit is copied, so later moves of target or hitPos do not change the hit
        // stored in best.
        Point32 physicalHit = best != null && best.getTarget() != null ? new Point32(best.getTarget()) : null;
        Point32 target;
        if (physicalHit != null)
        {
            target = physicalHit;
        } else
        {
            target = null;
        }
        double distance;
        if (target != null)
        {
            distance = VectorMath.distance(origin, target);
        } else
        {
            // With no physical hit the distance is infinite, so the behind test below accepts
            // every hit that has a finite distance.
            distance = Double.POSITIVE_INFINITY;
        }
        List<PickResult2> all = result.getItems();

        // Fold a point-cloud hit into the item list for uniform processing:
        if (best != null && best.getContext() == HitKind.OCTREE_CONTEXT
                && best.tag instanceof PointCloudImport2) {
            PickResult2 cloudPick = new PickResult2(best);
            cloudPick.setPayload(best.tag, HitKind.ITEM);
            cloudPick.tag = best.getPayload();
            all.add(cloudPick);
        }

        Point32 bestHit = null;
        Object bestTarget = null;
        boolean bestEnabled = false;
        boolean bestFinal = false;
        boolean containsTarget = false;
        boolean anyHasManipData = false;
        boolean anyManipTarget = false;
        // Starts at 0.1 and is overwritten on every loop pass with the current target's
        // importance, or 0.1 when the target is not an Item3.
        double bestImportance = 0.1;

        Predicate<ViewContext> pickFilter = new ViewPickFilter(eventSource);
        List<PickResult2> extraHits = collectPickItems(x, y, options, pickFilter, tolerance);
        if (!CollectionUtil.isNullOrEmpty(extraHits)) {
            all.addAll(extraHits);
        }

        // The loop below keeps the first hit that qualifies for each role, so this ordering
        // relative to the ray origin decides which hit wins.
        PickResult2.insertSorted(all, origin);
        long loopStart = System.currentTimeMillis();
        double firstDistance = Double.POSITIVE_INFINITY;
        for (PickResult2 hit : all)
        {
            Hit hover = hit.getNode();
            if (hover == null && !debug) continue;
            Object payload = hit.getPayload();
            Object dataB = hit.tag;
            // Hits on the stub itself, or on what a Debug stub wraps, are skipped unless self-hits
            // are allowed or debugging is on.
            if (!includeSelf && matchesTarget(stub, payload)) {
                // Skip self-hit for locators/gizmos...
                if (!debug) continue;
            }
            // createHitInfo always returns a Layer; it has no position when the payload is not an
            // Item3 or is a disallowed self-hit, and such hits fail every role test below.
            Layer info = createHitInfo(payload, hover, origin, stub, includeSelf, fullSetup,
                    scale, options);
            if (info != null) {
                info.dataA = dataB;
                info.board = options;
            }
            if (info.hasPosition() && !result.hasPosition()) {
                Point32 pos = info.getPosition();
                result.setPosition(pos);
            }

            // A hit on the stub whose tag is some other object moves the cursor's board to that
            // tag.
            if (info.target != null && info.target == stub && info.dataA != info.target) {
                result.cursor.setBoard(info.dataA);
            }

            Object hitTarget = info.target;
            // manipData marks a manipulable target with a position; manipTarget marks a
            // non-manipulable Item3 that is not an Anchor2; clickData marks a non-manipulable
            // Anchor2.
            boolean manipData = info.flagTwo && info.hasPosition() && hitTarget != null;
            if (!includeSelf && manipData)
                manipData = hitTarget != stub;
            boolean manipTarget = !info.flagTwo && info.hasPosition() && hitTarget != null
                    && hitTarget instanceof Item3
                    && !(hitTarget instanceof Anchor2);
            Anchor2 anchor = hitTarget instanceof Anchor2 ? (Anchor2) hitTarget : null;
            boolean clickData = !info.flagTwo && info.hasPosition() && anchor != null;
            bestImportance = hitTarget instanceof Item3 ? ((Item3) hitTarget)
                    .getImportance(0.1) : 0.1;

            double dI;
            if (info.getPosition() != null) {
                dI = VectorMath.distance(origin, info.getPosition());
                if (debug) dI = Double.POSITIVE_INFINITY;
            } else {
                dI = Double.POSITIVE_INFINITY;
            }

            boolean normalOverride = result.enabledFlag;
            // Accepts hits in front of the physical hit or up to the importance margin past it;
            // for example, with distance 3.0 and importance 0.1 a hit at 3.05 passes and one at
            // 3.2 does not.
            boolean behind = dI < (distance + bestImportance);
            boolean topView = eventSource != null && eventSource.getViewMode() == ViewMode2.TOP_VIEW;
            boolean povView = eventSource != null && eventSource.getViewMode() == ViewMode2.POV && clickData;
            boolean definitiveTarget = info.adjustedPosition != null;

            // Any one condition is enough: override flag, nearness, top view, an anchor in POV
            // view, or a position that applyTo adjusted.
            boolean accepted = normalOverride || behind || topView || povView || definitiveTarget;

            if (debug)
                accepted = true;

            if (!accepted)
                continue;

            // Only one manipulated item is taken as the best hit, unless a later one lies
            // within five times the distance of the first one and is final:
            if (!bestFinal
                    && manipData
                    && (!anyHasManipData || dI < 5.0 * Math.max(firstDistance, 1.0))
                    && (info.dirtyFlag || !anyHasManipData))
            {
                // Writes the manipulated hit straight into the result; bestFinal then blocks later
                // candidates once a hit with dirtyFlag set has been taken.
                bestHit = info.getPosition();
                bestTarget = info.target;
                if (info.adjustedPosition != null)
                    bestEnabled = true;

                result.setPosition(bestHit);
                result.primaryData = bestTarget;
                result.flagOne = bestEnabled;
                result.label = info.label;
                result.dirtyFlag = info.dirtyFlag;
                bestFinal = info.dirtyFlag;
                anyHasManipData = true;
                // Only the first taken hit sets firstDistance; with firstDistance 0.5 the limit
                // for later hits is 5 × max(0.5, 1) = 5.
                if (firstDistance == Double.POSITIVE_INFINITY) {
                    firstDistance = dI;
                }
                result.setSelectedElement(hit);
            }

            // The first non-manipulable Item3 hit becomes the secondary target with its start
            // position; later ones are ignored.
            if (!anyManipTarget && manipTarget) {
                result.secondaryData = info.target;
                result.startPosition = info.getPosition();
                anyManipTarget = true;
            }

            // The first anchor hit is kept with its position and tag, for resolveTarget to use.
            if (!containsTarget && clickData) {
                result.anchorInfo = anchor;
                result.lastPosition = info.getPosition();
                result.dataB = info.dataA;
                containsTarget = true;
            }
        }

        if (System.currentTimeMillis() - loopStart > 100)
        {
            Log.logger.error(messages[2] + Log.formatDuration(loopStart));
        }

        // With no manipulated hit, the result is marked dirty.
        if (bestHit == null) {
            result.dirtyFlag = true;
        }

        if ((System.currentTimeMillis() - startTime) > 1000)
        {
            Log.logger.error(messages[1] + Log.formatDuration(startTime));
        }

        // Outside parallel mode the loop's choices are returned unchanged; only parallel mode goes
        // on to reconcile with the physical hit.
        if (!parallel) {
            return result;
        }
        else {
            // In parallel mode...
            // We only want the hover:
            if (bestHit != null && bestTarget == stub) {
                if (ComponentHost.debugEnabled)
                    Log.logger.debug(messages[13] + stub.getKey() + messages[14]);
                result.setHoverElement((PickResult2) null);
                return result;
            }
            else if (physicalHit == null) {
                return result;
            }
        }

        // If we had no assigned target position:
        Point32 hitPos = physicalHit;
        if (bestHit == null) {
            hitPos = physicalHit;
            result.dirtyFlag = true;
        }
        else if (bestEnabled) {
            // We hit a draggable target.
            hitPos = bestHit;

            result.setHoverElement((PickResult2) null);
        }
        else {
            // We hit a scene node.
            hitPos = bestHit;

            // The physical hit wins when it is closer than the candidate minus the importance
            // margin, outside top view and without the override. For example, distance 2.0 against
            // a candidate at 2.5 with margin 0.1 gives 2.0 < 2.4, so the selection is dropped.
            double candidateDistance = VectorMath.distance(origin, bestHit);
            if (!result.enabledFlag
                    && (distance < candidateDistance - bestImportance)
                    && (eventSource != null && eventSource.getViewMode() != ViewMode2.TOP_VIEW))
            {
                // set() copies the physical hit's coordinates into the bestHit object itself,
                // which is the same object the result and the hit info refer to.
                hitPos.set(physicalHit);
                result.primaryData = null;
                result.dirtyFlag = true;
                result.setSelectedElement((PickResult2) null);
                if (debug)
                    result.setHoverElement((PickResult2) null);
            }
            else {
                result.setHoverElement((PickResult2) null);
            }
        }

        result.setPosition(hitPos);
        if (ComponentHost.debugEnabled)
            Log.logger.debug(messages[4]);
        return result;
    }

    /**
     * True when the objects are equal, or when the stub is a Debug whose wrapped object equals the
     * target; a null target matches only a null stub.
     */
    public static boolean matchesTarget(Item2 stub, Object target2) {
        boolean matches;
        if (Objects.equals(stub, target2))
            matches = true;
        else if (target2 == null)
            matches = false;
        else if (stub instanceof Debug)
            matches = target2.equals(((Debug) stub).getWrapped());
        else
            matches = false;
        return matches;
    }

    /**
     * Prefers the anchor hit when there is no controller, or when the anchor's owner key differs
     * from the key of the controller's view; otherwise it returns the first Item3 among the picked
     * items, or null.
     */
    public static Item3 resolveTarget(Layer result, AppearanceProvider options)
    {
        if (result.anchorInfo != null)
        {
            if (options.getController() == null)
            {
                return result.anchorInfo;
            }
            else if (options.getController().getView() != null
                    && !result.anchorInfo.getOwner().getKey().equals(options.getController().getView().getKey()))
            {
                return result.anchorInfo;
            }
        }

        List<Item2> items = result.getPickedItems();
        List<Item3> drawables = filterPickables(items);

        if (!CollectionUtil.isNullOrEmpty(drawables) && drawables.size() > 0)
        {
            Item3 target = drawables.get(0);
            return target;
        }

        return null;
    }

    /**
     * Outside debug mode the loop alternates between a hasNext check and a next call, keeping
     * every Item3 in list order and returning when the iterator runs out; a null list yields an
     * empty list.
     */
    public static List<Item3> filterPickables(List<Item2> items)
    {
        boolean debug = PickResult2.isDebug();
        List<Item3> drawables = new ArrayList<>();
        if (items != null)
        {
            Iterator<Item2> iterator = items.iterator();
            boolean checkNext = !debug;
            while (true)
            {
                if (checkNext)
                {
                    if (!iterator.hasNext())
                    {
                        return drawables;
                    }
                    checkNext = false;
                }
                else
                {
                    Item2 item = iterator.next();
                    if (item instanceof Item3)
                    {
                        drawables.add((Item3) item);
                    }
                    checkNext = true;
                }
            }
        }
        return drawables;
    }

    /**
     * canManipulate can only become true for an Item3 payload, and never for an Anchor2 in release
     * mode. The position comes from the hover point, and applyTo may replace it with an adjusted
     * position when full setup is requested and the payload is not the target itself.
     */
    private static Layer createHitInfo(Object payload, @NotNull Hit hover, Point32 nodePosition, Object target,
                                       boolean allowProcessing, boolean fullSetup, double scale,
                                       @NotNull AppearanceProvider options)
    {
        boolean release = PickResult2.isRelease();
        boolean isManipulating = payload != null && payload == target;
        boolean canManipulate = false;
        if (payload != null)
        {
            if (payload instanceof Anchor2 && release) {
                canManipulate = false;
            }
            else if (payload instanceof Item3)
            {
                canManipulate = ((Item3) payload).isManipulable();
            }
        }

        Layer info = new Layer(options);

        // Payloads that are not Item3 return an info with no position and no target.
        if (!canManipulate
                && !(payload instanceof Item3)) {
            return info;
        }

        // A self-hit returns an empty info unless processing of the target itself is allowed.
        if (!allowProcessing && isManipulating) {
            return info;
        }

        Point32 figureOrVC = new Point32(hover.toPoint());
        info.setPosition(figureOrVC);

        if (canManipulate && fullSetup && payload instanceof Item3 && payload != target)
        {
            // applyTo receives the raw hit point as anchor, the scale and the ray origin, and may
            // set adjustedPosition; only a true return lets that position replace the raw one.
            info.anchor = info.getPosition();
            info.scale = scale;
            info.origin = nodePosition;
            if (((Item3) payload).applyTo(info)) {
                if (info.adjustedPosition != null) {
                    info.setPosition(info.adjustedPosition);
                }
            }
        }

        info.target = payload;
        info.flagTwo = canManipulate;
        info.dirtyFlag = true;
        return info;
    }

    /**
     * True only when the pick has intersections and the file node found in the hit object's user
     * data is the very same instance as vp.
     */
    public static boolean isHitOf(PickResult result, AbstractFileNode vp)
    {
        if ((result != null && vp != null) && result.numIntersections() != 0)
        {
            Node node = result.getObject();
            AbstractFileNode nodeVP = SceneGraphs2.findTypedUserData(node);
            return nodeVP == vp;
        }
        return false;
    }

    /**
     * Returns null for a null locator; otherwise it takes the locator's projection along the
     * normal under the given filter.
     */
    @Nullable
    public static Point32 getBounds(Locator locator, Vector3 normal, QualityFilter fileType) {
        Point32 result;
        if (locator == null)
        {
            result = null;
        }
        else
        {
            result = locator.project(fileType, normal, false);
        }
        return result;
    }

    /**
     * The normal is copied before it is transformed, so the caller's vector is left unchanged;
     * when the contexts match, or no transform between them is found, it is passed on as given.
     */
    public static Point32 getBoundsFor(Locator locator, Vector3 normal,
                                       Config2 config,
                                       QualityFilter fileType) {
        Vector3 localNormal = normal;
        // The normal is given relative to config; bring it into the locator's context:
        AppContext4 cv = locator.getContextView();
        if (cv != config)
        {
            geom.Transform shiftTransform = Services.transformBetween(config, cv);
            if (shiftTransform != null) {
                localNormal = new Vector3(normal);
                shiftTransform.transform(localNormal);
            }
        }
        return getBounds(locator, localNormal, fileType);
    }

    /**
     * Gathers hits from two sources: the view picker, queried only once the static setup has
     * finished, and the Java 3D canvas pick. Canvas results without intersections, user data or a
     * screen point, and those tagged as the scene root, are dropped outside debug mode.
     */
    private static List<PickResult2> collectPickItems(int x, int y, @NotNull AppearanceProvider options,
                                                      @Nullable Predicate<ViewContext> skipCondition,
                                                      double tolerance) {
        boolean debug = PickResult2.isDebug();
        List<PickResult2> items = new ArrayList<>();
        ComponentHost eventSource = options.getView();
        {
            if (initialized)
            {
                ViewCanvas.Picker source = options.getPicker(null);
                List<PickResult2> hits = source.pick(x, y, eventSource, skipCondition, tolerance, false);
                if (!CollectionUtil.isNullOrEmpty(hits)) {
                    items.addAll(hits);
                }
            }

            PickResult[] nodesHit;
            try (VoidCloseable wrapper = pickLock.begin()) {
                PickCanvas canvas = options.getPickCanvas();
                canvas.setTolerance((float) tolerance);
                nodesHit = pickSorted(x, y, canvas);
            }
            if (nodesHit != null)
            {
                for (PickResult result : nodesHit)
                {
                    if (result == null) continue;
                    if (result.numIntersections() == 0 && !debug)
                    {
                        continue;
                    }
                    Node node = result.getObject();
                    AbstractFileNode vp = SceneGraphs2.findTypedUserData(node);
                    Object userData = SceneGraphs2.findUserData(node);

                    if (userData == null) continue;
                    if (userData instanceof String)
                    {
                        if (userData.equals(CachedSceneNode.ROOT_TAG) && !debug)
                        {
                            continue;
                        }
                    }
                    Point32 hit = options.getPointOf(result);
                    if (hit == null && !debug) continue;

                    // Each canvas hit carries its user data as tag, and the file node found in the
                    // scene graph as an item payload when there is one.
                    PickResult2 item = new PickResult2(new PickSource(hit));
                    if (vp != null) {
                        item.setPayload(vp, HitKind.ITEM);
                    }
                    item.tag = userData;

                    items.add(item);
                }
            }

        }
        return items;
    }

    /**
     * Decodes each chunk by XOR with the key combined with a salt that cycles over seven values by
     * character index; after the first data string the loop switches to the second one with a new
     * key and chunk length, and it stops when that one is used up.
     */
    static
    {
        // Decodes the message table from two packed data strings.
        String[] decoded = new String[15];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = 25;
        int position = -1;
        int key = 100;
        int mode = -1;
        position++;
        String chunk = data.substring(position, position + chunkLength);
        while (true)
        {
            char[] chars = chunk.toCharArray();
            int index = 0;
            do
            {
                int salt;
                switch (index % 7)
                {
                    case 0:
                        salt = 100;
                        break;
                    case 1:
                        salt = 92;
                        break;
                    case 2:
                        salt = 62;
                        break;
                    case 3:
                        salt = 127;
                        break;
                    case 4:
                        salt = 77;
                        break;
                    case 5:
                        salt = 118;
                        break;
                    default:
                        salt = 106;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ salt));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength)
            {
                chunkLength = data.charAt(position);
            } else if (mode == 0)
            {
                break;
            } else
            {
                data = "";
                dataLength = data.length();
                chunkLength = 7;
                position = -1;
                key = 8;
                mode = 0;
            }
            position++;
            chunk = data.substring(position, position + chunkLength);
        }
        // Setting initialized here lets collectPickItems query the view picker only after the
        // message table exists.
        messages = decoded;
        initialized = true;
    }

    static
    {
        pickDistance = 0.02;
        radius = 0.01;
    }

    /**
     * Must follow the decoding block, because both names are read from messages.
     */
    static
    {
        primaryLock = Stopwatch2.create(messages[0], 1000, false);
        pickLock = Stopwatch2.create(messages[11], 1000, false);
    }

    /**
     * Picking exceptions are swallowed and leave the result null, which callers must handle. In
     * debug mode the number of hits and the time taken are logged when there are any.
     */
    public static PickResult[] pickSorted(int screenX, int screenY, PickCanvas canvas)
    {
        long startTime = System.currentTimeMillis();
        canvas.setShapeLocation(screenX, screenY);
        PickResult[] picks = null;
        try
        {
            picks = canvas.pickAllSorted();
        }
        catch (Exception exception) {}

        if (!ComponentHost.debugEnabled) return picks;

        int i = picks != null ? picks.length : 0;

        if (i > 0) {
            Log.logger.debug(messages[10] + i + messages[5] + (System.currentTimeMillis() - startTime) + messages[7]);
        }

        return picks;
    }
}
