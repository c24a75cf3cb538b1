/*
 * Resolves what lies under a screen point in a 3D view and returns one ScenePick describing the
 * chosen point and targets. resolvePickHit first stores the preferred item's scores, then runs a
 * timed context pick and gathers further hits from the camera's picker and from a Java3D
 * PickCanvas through collectPickHits and pickAllAt. It orders those hits around the cursor anchor
 * and walks them to choose a primary point and target, plus the first non-pickable solid and the
 * first group. When asked, it then reconciles that choice with the context pick point. A static
 * initializer fills the shared message table, sets the initialized flag and creates the two timers
 * that every call uses.
 */
package unnamed;

import geometry.Bounded;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import annotations.NonNull;
import annotations.Nullable;

import app.image.ColorProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

import org.jogamp.java3d.Node;
import org.jogamp.java3d.utils.picking.PickCanvas;
import org.jogamp.java3d.utils.picking.PickResult;

/**
 * Every member is static, so the timers, message table and mutable defaults are shared by all
 * callers.
 */
public class PickHelper {

    public static final boolean enabled = true;

    /**
     * Set only at the end of the static initializer; collectPickHits queries the camera's own
     * picker only while this is true.
     */
    private static boolean initialized;

    public static final double MAX_PICK_DISTANCE = 10000.0d;
    public static final double DEFAULT_STEP = 0.100d;
    public static final float EPSILON_FLOAT = 0.02f;
    public static final double NEAR_FACTOR = 0.2d;
    /**
     * Assigned 0.02 in the static initializer; it is public and not final, so any caller can
     * change it.
     */
    public static double defaultScale;
    public static double defaultTolerance;
    /**
     * Base margin s0 in resolvePickHit; for a BaseSolid it is first passed through that solid's
     * scaledTolerance.
     */
    public static final double TOLERANCE_SMALL = 0.100d;
    public static final double MIN_WEIGHT = 0.005d;
    public static final int TWO = 2;
    public static final double DELTA = 0.05d;
    public static final int ONE = 1;

    public static final int TWO_INDEX = 2;
    public static final int THREE_INDEX = 3;
    public static final double MIN_DISTANCE = 0.005d;
    public static final int MAX_RESULTS = 10;

    private static final boolean verbose = false;

    /**
     * Times the context pick in resolvePickHit, while pickCache times the PickCanvas query in
     * collectPickHits.
     */
    private static final RollingTimer octreeCache;
    private static final RollingTimer pickCache;
    /**
     * Filled by the static initializer and read by fixed index for log text and the two timer
     * names, so indices 0 to 14 must stay valid.
     */
    private static final String[] messages;

    /**
     * Runs a screen-space pick request and returns the collected pick results.
     * Swallows pick exceptions from the canvas and logs the hit count and pick time when debugging.
     *
     * @param screenX screen x in view coordinates
     * @param screenY screen y in view coordinates
     * @param pickCanvas pick canvas configured for the active view
     * @return sorted pick results, or {@code null} when no result is available
     */
    public static PickResult[] pickAllAt(int screenX, int screenY, PickCanvas pickCanvas) {
        long startTime = System.currentTimeMillis();
        // The shape location must be set before pickAllSorted, which picks at whatever location
        // the canvas currently holds.
        pickCanvas.setShapeLocation(screenX, screenY);
        PickResult[] pickResults = null;
        try {
            pickResults = pickCanvas.pickAllSorted();
        }
        catch (Exception e) {
        }
        if (RuntimeFlags.debug) {
            int n = pickResults != null ? pickResults.length : 0;
            if (n > 0) {
                Log.logger.debug(messages[0] + n + messages[6] + (System.currentTimeMillis() - startTime) + messages[7]);
            }
        }
        long time = System.currentTimeMillis();
        return pickResults;
    }

    /**
     * Resolves the best target for a screen-space hit test by combining the preferred item's scores,
     * the context pick and the scene pick results.
     *
     * @return best scored pick result
     */
    @NonNull
    public static ScenePick resolvePickHit(int screenX, int screenY, AppearanceProvider camera, @Nullable DataSource2 preferredItem, boolean useAppCamera, boolean allowOffscreen, boolean within, double start, double end, QualityFilter config, boolean flashEdge) {
        long ts = System.currentTimeMillis();
        // Created before the null check so that even a null camera yields a non-null ScenePick
        // with no hits.
        @Nullable ScenePick result = new ScenePick(camera);
        if (camera == null) {
            return result;
        }
        ComponentHost<?> context = camera.getView();
        SceneNode octree = context != null ? context.getSceneNode() : null;
        // When active, every candidate later passes the distance gate and the final fallback to
        // the context point is blocked.
        result.active = octree != null && ViewState.isActive();
        Point32 anchor = camera.getCursorPoint(null);
        Vector3 direction = new Vector3();
        camera.computeRay(direction, new Point32(), new Vector3(), null);
        // tmp starts as the ray direction and is the vector handed to spaceScore.
        Vector3 tmp = new Vector3(direction);
        Platform3 space = camera.getPlatform();
        if (preferredItem != null) {
            // scale and end hold the same value, so all four scores use the same range.
            double scale = end;
            int priority = preferredItem.primaryScore(screenX, screenY, camera, anchor, scale);
            int preferred = preferredItem.secondaryScore(screenX, screenY, camera, anchor, end);
            int isCurrent = preferredItem.tertiaryScore(screenX, screenY, camera, anchor, end);
            int spaceScore = preferredItem.spaceScore(screenX, screenY, space, camera, anchor, tmp, scale);
            result.evaluation.setTertiary(isCurrent);
            result.evaluation.setSecondary(preferred);
            result.evaluation.setPrimary(priority);
            result.evaluation.setSpace(spaceScore);
            result.evaluation.setConfig(camera);
            if (RuntimeFlags.debug) {
                if (result.evaluation.isValid()) {
                    Log.logger.error(screenX + messages[13] + screenY + messages[10] + result.evaluation.toString());
                }
                else {
                    Log.logger.error(screenX + messages[8] + screenY + messages[2]);
                }
            }
        }
        PickResult2 ce = null;
        if (context != null) {
            long tp = System.currentTimeMillis();

            // The try-with-resources closes the stop handle when pickAt returns or throws, so the
            // octree timer is always stopped.
            try (@SuppressWarnings("unused") StopHandle h = octreeCache.startSynced())
            {
                ce = context.pickAt(screenX, screenY, config, flashEdge, false, 0, true);
            }

            // Logs a slow context pick when it takes over 200 ms, without changing the result.
            if (System.currentTimeMillis() - tp > 200L) {
                Log.logger.error(context.describe() + messages[1] + Log.formatElapsed(tp));
            }
        }
        result.setResult(ce);
        Point32 op = ce != null ? ce.getTarget() : null;
        // ref stays infinite without a context point, so the fh < ref + s0 test then passes for
        // every candidate with a finite distance.
        double ref = java.lang.Double.POSITIVE_INFINITY;
        if (op != null) {
            ref = VectorMath.distance((Bounded) anchor, (Bounded) op);
        }
        List<PickResult2> picks = result.getHits();
        // For an octree hit on an imported point cloud, a copy is added with payload and tag
        // swapped, so the cloud becomes the ITEM payload and the old payload becomes the tag.
        if (ce != null && ce.getContext() == HitKind.OCTREE_CONTEXT && ce.tag instanceof ImportedPointCloud) {
            PickResult2 ol = new PickResult2(ce);
            ol.setPayload(ce.tag, HitKind.ITEM);
            ol.tag = ce.getPayload();
            picks.add(ol);
        }

        Point32 rp = null;
        Object rtarget = null;
        boolean foundIt = false;
        boolean foundEdge = false;
        boolean validIntersection = false;
        boolean hadGeometry = false;
        boolean isEdgeData = false;
        double s0 = TOLERANCE_SMALL;
        double odd_ray = java.lang.Double.POSITIVE_INFINITY;
        // The SceneRef built from the context acts as the predicate that filters picker hits.
        List<PickResult2> sr = collectPickHits(screenX, screenY, camera, new SceneRef(context), end);
        if (!CollectionUtils.isEmpty(sr)) {
            picks.addAll(sr);
        }

        // Ordering around the anchor gives the loop's first-found flags their meaning: the first
        // solid, group or primary is the first one met in this order.
        PickResult2.insertSorted(picks, anchor);
        long tn2 = System.currentTimeMillis();

        for (PickResult2 pick : picks) {
            Vertex pi = pick.getRoot();
            if (pi == null) {
                continue;
            }

            Object pickable = pick.getPayload();
            Object pathNode = pick.tag;
            // Without allowOffscreen, hits on the preferred item, or on the value held by a
            // preferred ScaleSettings, are skipped.
            if (allowOffscreen == false) {
                if (matchesTarget(preferredItem, pickable)) {
                    continue;
                }
            }

            ScenePick candidate = buildPickResult(pickable, pi, anchor, preferredItem, allowOffscreen, within, start, camera);
            if (candidate != null) {
                candidate.target = pathNode;
                candidate.camera = camera;
            }


            if (candidate.hasPoint() && !result.hasPoint()) {
                result.setPoint(candidate.getPoint());
            }
            if (candidate.item != null && (candidate.item == preferredItem)) {
                if (candidate.target != candidate.item) {
                    result.evaluation.setTarget(candidate.target);
                }
            }

            Object oi = candidate.item;
            // kind marks a primary candidate: pickable, with a point and an item, and not the
            // preferred item unless allowOffscreen is set.
            boolean kind = (candidate.pickable && candidate.hasPoint() && oi != null);
            if (allowOffscreen == false && kind) {
                kind = (oi != preferredItem);
            }
            // ps marks a non-pickable solid that is not a group; op2 below marks a non-pickable
            // group. These feed firstSolid and firstGroup.
            boolean ps = (candidate.pickable == false && candidate.hasPoint() && (oi != null) && (oi instanceof BaseSolid) && ((oi instanceof GroupElement) == false));
            GroupElement field = (oi instanceof GroupElement) ? (GroupElement) oi : null;
            boolean op2 = (candidate.pickable == false && candidate.hasPoint() && (field != null));

            if (oi instanceof BaseSolid) {
                s0 = ((BaseSolid) oi).scaledTolerance(TOLERANCE_SMALL);
            }
            else {
                s0 = TOLERANCE_SMALL;
            }

            double fh = java.lang.Double.POSITIVE_INFINITY;
            if (candidate.getPoint() != null) {
                fh = VectorMath.distance((Bounded) anchor, (Bounded) candidate.getPoint());
            }

            // A candidate is used if the view is active, it lies within s0 beyond the context
            // point, or the view is top-down. Example: ref 4.0 and s0 0.1 accept fh 4.05 and
            // reject 4.2 unless another condition holds.
            boolean pickDirect = (result.active || (fh < ref + s0) || (context != null && context.getViewMode() == Context3D.TOP_VIEW));
            // In POV mode a non-pickable group is always considered, and so is any candidate that
            // carries a hit result.
            pickDirect |= (context != null && context.getViewMode() == Context3D.POV && op2);
            pickDirect |= candidate.result != null;
            if (!pickDirect) {
                continue;
            }

            // After the first primary, later ones must lie within five times the first hit's
            // distance, counting that distance as at least 1. Example: odd_ray 0.5 allows fh < 5;
            // odd_ray 3 allows fh < 15.
            if (foundIt == false && kind && ((hadGeometry == false) || fh < 5.0 * Math.max(odd_ray, ONE))) {
                if (candidate.terminal || hadGeometry == false) {
                    rp = candidate.getPoint();
                    rtarget = candidate.item;
                    if (candidate.result != null) {
                        validIntersection = true;
                    }
                    result.setPoint(rp);
                    result.primaryTarget = rtarget;
                    result.hasResult = validIntersection;
                    result.owner = candidate.owner;
                    result.terminal = candidate.terminal;
                    // foundIt copies the candidate's terminal flag, so once a terminal candidate
                    // is chosen no later primary replaces it.
                    foundIt = candidate.terminal;
                    hadGeometry = true;
                    // odd_ray is captured only once, from the first accepted primary, and fixes
                    // the 5x window for the rest of the loop.
                    if (odd_ray == java.lang.Double.POSITIVE_INFINITY) {
                        odd_ray = fh;
                    }
                    result.setEntry(pick);
                }
            }
            if (foundEdge == false && ps) {
                result.firstSolid = candidate.item;
                result.firstSolidPoint = candidate.getPoint();
                foundEdge = true;
            }
            if (isEdgeData == false && op2) {
                result.firstGroup = field;
                result.firstGroupPoint = candidate.getPoint();
                result.firstGroupTarget = candidate.target;
                isEdgeData = true;
            }

        }
        // Warns when the candidate loop takes over 100 ms; the overall call gets a 1000 ms warning
        // below.
        if (System.currentTimeMillis() - tn2 > 100) {
            Log.logger.error(messages[14] + Log.formatElapsed(tn2));
        }

        // With no primary point the result is marked terminal, since nothing further was chosen.
        if (rp == null) {
            result.terminal = true;
        }

        if ((System.currentTimeMillis() - ts) > 1000) {
            Log.logger.error(messages[12] + Log.formatElapsed(ts));
        }

        // Without useAppCamera the loop's choice is returned as is, with no reconciliation against
        // the context point.
        if (!useAppCamera) {
            return result;
        }

        // When the primary target is the preferred item itself, the context hit result is cleared
        // and the loop's point is kept.
        if (rp != null && rtarget == preferredItem) {
            if (RuntimeFlags.debug) {
                Log.logger.debug(messages[4] + preferredItem.getId() + messages[5]);
            }

            result.setResult(null);
            return result;
        }

        // Without a context point there is nothing to reconcile against.
        if (op == null) {
            return result;
        }

        Point32 ret = null;
        // Three cases follow: no primary uses the context point; a primary with a valid
        // intersection keeps its point; otherwise the two distances are compared.
        if (rp == null) {
            ret = op;
            result.terminal = true;
        }
        else if (validIntersection) {
            ret = rp;
            result.setResult(null);
        }
        else {
            ret = rp;
            double jj = VectorMath.distance((Bounded) anchor, (Bounded) rp);
            // foundt holds when the context point is nearer by more than s0. Example: ref 2.0, jj
            // 3.0 and s0 0.1 give 2.0 < 2.9, so outside top view and inactive mode the context
            // point wins.
            boolean foundt = ((ref < jj - s0));

            // The context point replaces the primary only in an inactive, non-top view; the
            // primary target and entry are then dropped.
            if (!result.active && foundt && (context != null && context.getViewMode() != Context3D.TOP_VIEW)) {
                ret.set(op);
                result.primaryTarget = null;
                result.terminal = true;
                result.setEntry(null);
            }
            else {
                result.setResult(null);
            }
        }

        result.setPoint(ret);
        if (RuntimeFlags.debug) {
            Log.logger.debug(messages[9]);
        }

        return result;
    }

    /**
     * Returns true when the two are equal, which includes both being null. A null pickable
     * otherwise never matches, and a preferred ScaleSettings matches a pickable equal to its
     * value.
     */
    public static boolean matchesTarget(DataSource2 preferredItem, Object pickable) {
        if (Objects.equals(preferredItem, pickable)) {
            return true;
        }
        if (pickable == null) {
            return false;
        }
        Object preferred = preferredItem;
        if (preferred instanceof ScaleSettings settings) {
            return pickable.equals(settings.getValue());
        }
        return false;
    }

    /**
     * Returns the first group when the platform is null, or when the group's layer id differs from
     * the platform's current one. Otherwise it returns the first BaseSolid among the pickables in
     * list order, or null if there is none.
     */
    public static BaseSolid findPrimaryTarget(ScenePick answer, AppearanceProvider camera) {
        BaseSolid primary = null;
        if (answer.firstGroup != null) {
            if (camera.getPlatform() == null) {
                return answer.firstGroup;
            }
            if (camera.getPlatform().getCurrent() != null && (answer.firstGroup.getLayer().getId().equals(camera.getPlatform().getCurrent().getId()) == false)) {
                return answer.firstGroup;
            }
        }
        List<BaseSolid> pickables = filterPickables(answer.getPickables());
        if (!CollectionUtils.isEmpty(pickables)) {
            if (pickables.size() > 0) {
                primary = pickables.get(0);
            }
        }
        return primary;
    }

    /**
     * Keeps only BaseSolid entries in their original order; a null list gives an empty list rather
     * than null.
     */
    public static List<BaseSolid> filterPickables(List<DataSource2> pp) {
        List<BaseSolid> rp = new ArrayList<BaseSolid>();
        if (pp != null) {
            for (DataSource2 pick : pp) {
                if (pick instanceof BaseSolid) {
                    rp.add((BaseSolid) pick);
                }
            }
        }


        return rp;
    }

    /**
     * Returns an empty ScenePick, with no item or point set, for anything that is not a BaseSolid,
     * or for the preferred item when allowOffscreen is false. A GroupElement that is a BaseSolid
     * passes with pickable left false.
     */
    private static ScenePick buildPickResult(Object item, @NonNull Vertex point, Point32 cursorPoint, DataSource2 editor, boolean allowOffscreen, boolean includeAll, double weight, @NonNull AppearanceProvider camera) {
        boolean pickable = false;
        boolean select = (item != null && item == editor);

        if (item != null && !(item instanceof GroupElement)) {
            if (item instanceof BaseSolid) {
                pickable = ((BaseSolid) item).isPickable();
            }
        }
        ScenePick res = new ScenePick(camera);
        if ((pickable || (item instanceof BaseSolid)) == false) {
            return res;
        }
        if (!allowOffscreen && select) {
            return res;
        }
        res.setPoint(point.getPoint());

        // Only pickable solids other than the editor get a fill pass, when includeAll is set;
        // origin, range and reference must be set first because fillHit reads them from res.
        if (pickable && includeAll && (item instanceof BaseSolid)) {
            if (item != editor) {
                res.origin = res.getPoint();
                res.range = weight;
                res.reference = cursorPoint;
                if (((BaseSolid) item).fillHit(res) == true) {
                    if (res.result != null) {
                        res.setResult(res.result);
                    }
                }
            }
        }
        res.item = item;
        res.pickable = pickable;
        // Every non-empty result is marked terminal, which lets resolvePickHit stop looking for a
        // primary once one is taken.
        res.terminal = true;
        return res;
    }

    /**
     * True only when the pick has at least one intersection and its object's path node is the same
     * instance as path, compared by reference.
     */
    public static boolean hasHitFor(PickResult pick, PathNode path) {
        if (pick == null || path == null) {
            return false;
        }
        if (pick.numIntersections() == 0) {
            return false;
        }
        PathNode ov = PickUserData.getPathNode(pick.getObject());
        if (ov != path) {
            return false;
        }
        return true;
    }

    /**
     * Returns null for a null object; otherwise it delegates to the object's own pick with the
     * flag set to false.
     */
    @Nullable
    public static Point32 pickOnNode(FileEntry object, Vector3 vectorIn, QualityFilter config) {
        if (object == null) {
            return null;
        }
        return object.pick(config, vectorIn, false);
    }

    public static Point32 pickOnNodeInSpace(FileEntry object, Vector3 vectorIn, Bounds2 point, ColorProfile config) {
        AppContext6 space = object.getSpace();
        Vector3 vector = vectorIn;
        // When the spaces differ, the registry transform from point's space to the object's space
        // is applied to a new Vector3 built from vectorIn. If no transform is found, the vector is
        // passed on unchanged.
        if (space != point) {
            Transform t = AppContext5.getRegistry().findTransform(point, space);
            if (t != null) {
                vector = new Vector3(vectorIn);
                t.transform(vector);
            }
        }
        return pickOnNode(object, vector, config);
    }

    /**
     * Merges hits from two sources: the camera's picker, used only once initialized, and the
     * PickCanvas, whose tolerance is set from weight cast to float.
     */
    private static List<PickResult2> collectPickHits(int screenX, int screenY, @NonNull AppearanceProvider camera, @Nullable Predicate<PickFilter> dataWindow, double weight) {
        List<PickResult2> pick = new ArrayList<PickResult2>();
        ComponentHost<?> context = camera.getView();
        long t0 = System.currentTimeMillis();
        if (PickHelper.initialized) {
            List<PickResult2> sr = camera.getPicker(null).pick(screenX, screenY, context, dataWindow, weight, false);
            if (!CollectionUtils.isEmpty(sr)) {
                pick.addAll(sr);
            }
        }
        long t1 = System.currentTimeMillis();

        long t1_2 = System.currentTimeMillis();
        PickResult[] results = null;

        // The pick timer wraps both tolerance setup and the canvas pick, and the handle is closed
        // even if either throws.
        try (@SuppressWarnings("unused") StopHandle h = pickCache.startSynced())
        {
            PickCanvas pickCanvas = camera.getPickCanvas();
            pickCanvas.setTolerance((float) weight);
            results = pickAllAt(screenX, screenY, pickCanvas);
        }

        long t2 = System.currentTimeMillis();
        if (results != null) {
            // Drops null results, results with no intersections, untagged nodes, the root-tag node
            // and results with no intersection point. The rest become ITEM hits carrying the
            // node's tag.
            for (PickResult currentResult : results) {
                if (currentResult == null) {
                    continue;
                }
                if (currentResult.numIntersections() == 0) {
                    continue;
                }
                Node node = currentResult.getObject();
                PathNode path = PickUserData.getPathNode(node);
                Object tag = PickUserData.getUserData(node);
                if (tag == null) {
                    continue;
                }
                if ((tag instanceof String) && tag.equals(CachedSceneNode.ROOT_TAG)) {
                    continue;
                }
                Point32 intersectionPoint = camera.getPointOf(currentResult);
                if (intersectionPoint != null) {
                    PickResult2 pr2 = new PickResult2(new Hit(new geometry.Vector3(intersectionPoint)));
                    if (path != null) {
                        pr2.setPayload(path, HitKind.ITEM);
                    }
                    pr2.tag = tag;

                    pick.add(pr2);
                }
                else {
                    continue;
                }
            }

        }
        return pick;
    }

    // Decodes the message table, then sets up the defaults and timers.
    static {
        // Fifteen slots match the indices 0 to 14 read elsewhere in the class.
        String[] decoded = new String[15];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        // Only the first chunk length is fixed; every later length is read from the character that
        // follows the previous chunk.
        int chunkLength = 23;
        int position = -1;
        int key = 9;
        boolean lastBlob = false;
        while (true) {
            position++;
            char[] chars = blob.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every seven characters by position in the chunk, and each
                // character is XORed with key ^ mask.
                switch (index % 7) {
                    case 0:
                        mask = 51;
                        break;
                    case 1:
                        mask = 114;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 30;
                        break;
                    case 4:
                        mask = 106;
                        break;
                    case 5:
                        mask = 19;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            // position moves past the chunk onto its length character; when the blob runs out, a
            // second pass starts on the next blob with key 17 and first length 2.
            if ((position += chunkLength) < blobLength) {
                chunkLength = blob.charAt(position);
                continue;
            }
            if (lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = 2;
            position = -1;
            key = 17;
            lastBlob = true;
        }
        messages = decoded;
        // Set only after the message table is complete, so collectPickHits sees the flag only once
        // the table is filled.
        initialized = true;
        defaultScale = 0.02;
        defaultTolerance = 0.01;
        // The timers are created after decoding because their names come from the message table;
        // both use a window of 1000.
        octreeCache = RollingTimer.create(messages[3], 1000, false);
        pickCache = RollingTimer.create(messages[11], 1000, false);
    }

}
