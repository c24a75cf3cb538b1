/*
 * Traces a route across mesh geometry by repeated local sampling and plane fitting, and turns the
 * walked points into Curve objects. traceRouteDetailed runs the core loop. Each pass calls
 * collectSamples to gather mesh samples in a box ahead of the current position, then findBestStep
 * to try shrinking look-ahead lengths through fitPlane, and takes a straight step when no fit is
 * accepted; after every pass buildRouteSegments refreshes the live curve. computeRoute finds a
 * start point, traces forward and backward from it and merges the two curves. LOG_MESSAGES, filled
 * by a static block, supplies log texts, names and result keys by index, and the remaining helpers
 * classify turn directions along point lists.
 */
package unnamed;

import ui.Element2;
import app.filters.IsolatingFilter;
import app.IsolationMode;

import geometry.Direction;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.DoubleVector4;
import geometry.FloatPoint3;
import geometry.Point2;
import geometry.Point23;
import geometry.Scratch;
import geometry.Vector3;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;

/**
 * Plans routes along mesh surfaces using local sampling, plane fitting, and curve construction.
 */

public class PathPlanner {

    private static final int MAX_STEPS = 50;
    private static final int MIN_INDEX = 0;
    /**
     * STEP_INCREMENT and PAIR_SIZE serve below only as the literals 1 and 2 in list indices, size
     * checks and array lengths, not as step counts.
     */
    private static final int STEP_INCREMENT = 1;
    private static final int PAIR_SIZE = 2;

    /**
     * Holds the strings used as log texts, labels, names, a path suffix and PropertyBag keys;
     * callers read entries by fixed index, so the order produced by the static block must be kept.
     */
    private static final String[] LOG_MESSAGES;
    static {
        // Decodes the packed message table: length-prefixed segments, each masked per character
        String[] messages = new String[31];
        int count = 0;
        // Two chunks are decoded in turn, each with its own starting segment length and key, and
        // all results go into one array in order.
        for (int chunk = 0; chunk < 2; chunk++) {
            String packed = "";
            int segmentLength = chunk == 0 ? 5 : '5';
            int key = chunk == 0 ? 58 : 113;
            int pos = -1;
            while (true) {
                pos++;
                char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 106;
                            break;
                        case 1:
                            mask = 115;
                            break;
                        case 2:
                            mask = 44;
                            break;
                        case 3:
                            mask = 96;
                            break;
                        case 4:
                            mask = 5;
                            break;
                        case 5:
                            mask = 49;
                            break;
                        default:
                            mask = 59;
                            break;
                    }
                    // Each character is XORed with the chunk key combined with a mask picked by
                    // the character's position modulo 7, and the mask cycle restarts with every
                    // segment.
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                messages[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= packed.length()) {
                    break;
                }
                // The character after a segment gives the length of the next one; a chunk ends
                // once the position reaches the end of the packed text.
                segmentLength = packed.charAt(pos);
            }
        }
        LOG_MESSAGES = messages;
    }

    /**
     * Offsets that fitPlane scales by the step size to probe grid cells around the path axis when
     * densifying.
     */
    private static final List<Point23> DIRECTIONS = ListFactory.createPoints(360);

    /**
     * Unit vectors made by normalizing each vertex of the mesh from MeshFactory.create(2, 1f),
     * filled once when the class loads.
     */
    private static final List<DoubleVector3> NORMALS = new ArrayList<>();
    static {
        for (DoublePoint3 f : MeshFactory.create(2, 1f).vertices) {
            DoubleVector3 e = new DoubleVector3(f);
            e.normalize();
            NORMALS.add(e);
        }
    }

    // Drops the points at which the path bends against the direction of the previous bend.
    private static List<Pair<DoublePoint3, Double>> thinWeightedPoints(List<Pair<DoublePoint3, Double>> points, double maxTurnRadians) {
        // Null or empty lists, and lists of three or fewer points, are returned unchanged as the
        // same instance.
        if ((!CollectionUtils.isEmpty((Collection<?>) points)) && (points.size() > 3)) {
            int pointCount = points.size();
            List<DoublePoint3> scanPoints = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                // Points are scanned from last to first, so scan index i maps back to original
                // index pointCount - 1 - i.
                Pair<DoublePoint3, Double> pair = points.get(pointCount - 1 - i);
                scanPoints.add(pair.getKey());
            }
            double maxCos = Math.cos(maxTurnRadians);
            List<DoubleVector3> vectors = new ArrayList<>();
            for (int i = 0; i < (scanPoints.size() - 1); i++) {
                DoubleVector3 v = VectorMath.direction((DoublePoint3) scanPoints.get(i + 1), (DoublePoint3) scanPoints.get(i));
                vectors.add(v);
            }
            List<DoubleVector3> normals = new ArrayList<>();
            List<Double> angles = new ArrayList<>();
            // One cross product and one dot product per pair of consecutive segment vectors, so n
            // points give n - 1 vectors and n - 2 turns.
            for (int i = 0; i < (vectors.size() - 1); ++i) {
                DoubleVector3 normal = VectorMath.cross((DoubleVector3) vectors.get(i + 1), (DoubleVector3) vectors.get(i));
                normals.add(normal);
                angles.add(Double.valueOf(VectorMath.dot((Direction) vectors.get(i + 1), (Direction) vectors.get(i))));
            }
            List<Integer> turnSigns = new ArrayList<>();
            DoubleVector3 normalPrev = null;
            for (int i = 0; i < normals.size(); i++) {
                int sign = 0;
                // A turn is a bend only when the magnitude of its dot is below
                // cos(maxTurnRadians), so nearly straight and nearly reversed turns get 0 and
                // leave normalPrev unchanged. The first bend gets 2; each later bend gets 1 if its
                // normal points the same way as the previous bend's normal, or -1 if it points the
                // opposite way.
                if (Math.abs(((Double) angles.get(i)).doubleValue()) < maxCos) {
                    if (normalPrev == null) {
                        normalPrev = (DoubleVector3) normals.get(i);
                        sign = 2;
                    } else {
                        double dot = VectorMath.dot((Direction) normalPrev, (Direction) normals.get(i));
                        normalPrev = (DoubleVector3) normals.get(i);
                        sign = dot > 0.0D ? 1 : -1;
                    }
                }
                turnSigns.add(Integer.valueOf(sign));
            }
            boolean[] shouldRemove = new boolean[pointCount];
            for (int i = 0; i < normals.size(); i++) {
                // Turn i spans scan points i to i + 2, and the flagged point is the first of them
                // in scan order. Example: with 5 points, a -1 at turn 1 removes original index 3.
                int idx = pointCount - 1 - i;
                int sign = ((Integer) turnSigns.get(i)).intValue();
                if (sign == -1) {
                    shouldRemove[idx] = true;
                }
            }
            List<Pair<DoublePoint3, Double>> filtered = new ArrayList<>();
            // Kept points stay in their original order.
            for (int i = 0; i < shouldRemove.length; i++) {
                if (!shouldRemove[i]) {
                    filtered.add((Pair<DoublePoint3, Double>) points.get(i));
                }
            }
            return filtered;
        }
        return points;
    }

    // Drops the points at which the path bends against the direction of the previous bend.
    private static List<ClusterPoint> thinPathPoints(List<ClusterPoint> points, double maxTurnRadians) {
        // Same algorithm as thinWeightedPoints, run on the frame origins of the ClusterPoint
        // entries; short, null or empty lists come back unchanged.
        if ((!CollectionUtils.isEmpty((Collection<?>) points)) && (points.size() > 3)) {
            int pointCount = points.size();
            List<DoublePoint3> scanPoints = new ArrayList<>();
            for (int i = 0; i < pointCount; i++) {
                ClusterPoint clusterPoint = points.get(pointCount - 1 - i);
                scanPoints.add(clusterPoint.getFrame().getOrigin());
            }
            double maxCos = Math.cos(maxTurnRadians);
            List<DoubleVector3> vectors = new ArrayList<>();
            for (int i = 0; i < (scanPoints.size() - 1); i++) {
                DoubleVector3 v = VectorMath.direction((DoublePoint3) scanPoints.get(i + 1), (DoublePoint3) scanPoints.get(i));
                vectors.add(v);
            }
            List<DoubleVector3> normals = new ArrayList<>();
            List<Double> angles = new ArrayList<>();
            for (int i = 0; i < (vectors.size() - 1); ++i) {
                DoubleVector3 normal = VectorMath.cross((DoubleVector3) vectors.get(i + 1), (DoubleVector3) vectors.get(i));
                normals.add(normal);
                angles.add(Double.valueOf(VectorMath.dot((Direction) vectors.get(i + 1), (Direction) vectors.get(i))));
            }
            List<Integer> turnSigns = new ArrayList<>();
            DoubleVector3 normalPrev = null;
            for (int i = 0; i < normals.size(); i++) {
                int sign = 0;
                // The sign coding matches thinWeightedPoints: 0 for straight or reversed, 2 for
                // the first bend, 1 for a bend on the same side, -1 for the opposite side.
                if (Math.abs(((Double) angles.get(i)).doubleValue()) < maxCos) {
                    if (normalPrev == null) {
                        normalPrev = (DoubleVector3) normals.get(i);
                        sign = 2;
                    } else {
                        double dot = VectorMath.dot((Direction) normalPrev, (Direction) normals.get(i));
                        normalPrev = (DoubleVector3) normals.get(i);
                        sign = dot > 0.0D ? 1 : -1;
                    }
                }
                turnSigns.add(Integer.valueOf(sign));
            }
            boolean[] shouldRemove = new boolean[pointCount];
            // Only -1 removes a point. With maxTurnRadians at 45 degrees, a turn whose dot lies
            // between about -0.707 and 0.707 counts as a bend.
            for (int i = 0; i < normals.size(); i++) {
                int idx = pointCount - 1 - i;
                int sign = ((Integer) turnSigns.get(i)).intValue();
                if (sign == -1) {
                    shouldRemove[idx] = true;
                }
            }
            List<ClusterPoint> filtered = new ArrayList<>();
            for (int i = 0; i < shouldRemove.length; i++) {
                if (!shouldRemove[i]) {
                    filtered.add(points.get(i));
                }
            }
            return filtered;
        }
        return points;
    }

    private static DoubleVector3 averageDirection(List<ClusterPoint> pathPoints) {
        // Returns null for a null or empty list.
        if (CollectionUtils.isEmpty((Collection<?>) pathPoints)) {
            return null;
        }
        // With one point, the answer is that point's frame Z direction.
        if (pathPoints.size() == STEP_INCREMENT) {
            return ((ClusterPoint) pathPoints.get(0)).getFrame().getZDirection();
        }
        if (pathPoints.size() == PAIR_SIZE) {
            return VectorMath.direction(((ClusterPoint) pathPoints.get(0)).getFrame().getOrigin(), ((ClusterPoint) pathPoints.get(STEP_INCREMENT)).getFrame().getOrigin());
        }
        // With three points, the result is the normalized sum of the two segment directions, so
        // both segments weigh the same whatever their lengths.
        if (pathPoints.size() == 3) {
            DoubleVector3 v0 = VectorMath.directionBetween((Point2) ((ClusterPoint) pathPoints.get(0)).getFrame().getOrigin(), (Point2) ((ClusterPoint) pathPoints.get(STEP_INCREMENT)).getFrame().getOrigin());
            DoubleVector3 v1 = VectorMath.directionBetween((Point2) ((ClusterPoint) pathPoints.get(STEP_INCREMENT)).getFrame().getOrigin(), (Point2) ((ClusterPoint) pathPoints.get(PAIR_SIZE)).getFrame().getOrigin());
            DoubleVector3 v = new DoubleVector3(v0.x + v1.x, v0.y + v1.y, v0.z + v1.z);
            v.normalize();
            return v;
        }

        int maxPoints = 4;
        // Cosine of 10 degrees (0.1745 rad); turns whose dot magnitude falls below about 0.985
        // count as bends here.
        double curvePositiveLimit = Math.cos(0.17453292519943295);
        double totalLength = 0.0D;
        // Sums the ClusterPoint radii, so averageStep is the mean radius and pointSpacing is ten
        // times it. For radii of 0.5, the backward search stops once the walked length exceeds
        // 5.0.
        for (ClusterPoint clusterPoint : pathPoints) {
            totalLength += clusterPoint.radius;
        }
        double averageStep = totalLength / pathPoints.size();
        double pointSpacing = 10.0D * averageStep;
        double targetLength = 0.0D;
        List<DoublePoint3> points = new ArrayList<>();
        int i = pathPoints.size() - 1;
        int step = 0;
        // Collects the last four origins, newest first, and adds the distances between them to
        // targetLength; the size checks above guarantee at least four points.
        while (step < maxPoints) {
            points.add(((ClusterPoint) pathPoints.get(i)).getFrame().getOrigin());
            if (step > 0) {
                targetLength += VectorMath.distance((Point2) points.get(step - 1), (Point2) points.get(step));
            }

            i--;
            step++;
        }
        List<DoubleVector3> vectors = new ArrayList<>();
        for (int j = 0; j < (points.size() - 1); j++) {
            DoubleVector3 v = VectorMath.direction((DoublePoint3) points.get(j + 1), (DoublePoint3) points.get(j));
            vectors.add(v);
        }
        List<DoubleVector3> normals = new ArrayList<>();
        List<Double> angles = new ArrayList<>();
        for (int j = 0; j < (vectors.size() - 1); ++j) {
            DoubleVector3 normal = VectorMath.cross((DoubleVector3) vectors.get(j + 1), (DoubleVector3) vectors.get(j));
            normals.add(normal);
            angles.add(Double.valueOf(VectorMath.dot((Direction) vectors.get(j + 1), (Direction) vectors.get(j))));
        }
        List<Integer> turnSigns = new ArrayList<>();
        DoubleVector3 normalPrev = null;
        // Two turns are classified from the four collected points, and the first bend is marked 2.
        for (int j = 0; j < normals.size(); j++) {
            int signFlag = 0;
            if (Math.abs(((Double) angles.get(j)).doubleValue()) < curvePositiveLimit) {
                if (normalPrev == null) {
                    normalPrev = (DoubleVector3) normals.get(j);
                    signFlag = 2;
                } else {
                    double dot = VectorMath.dot((Direction) normalPrev, (Direction) normals.get(j));
                    normalPrev = (DoubleVector3) normals.get(j);
                    signFlag = dot > 0.0D ? 1 : -1;
                }
            }
            turnSigns.add(Integer.valueOf(signFlag));
        }
        // A 1 means a second bend on the same side as the first, in which case the first path
        // point's Z direction is returned.
        for (int j = 0; j < turnSigns.size(); j++) {
            int signFlag = ((Integer) turnSigns.get(j)).intValue();
            if (signFlag == 1) {
                return ((ClusterPoint) pathPoints.get(0)).getFrame().getZDirection();
            }
        }
        // Extends the window backward one point at a time until the list runs out or the walked
        // length exceeds pointSpacing; each new point appends one vector, normal and dot.
        while (--i >= 0 && targetLength <= pointSpacing) {
            points.add(((ClusterPoint) pathPoints.get(i)).getFrame().getOrigin());
            targetLength += VectorMath.distance((Point2) points.get(points.size() - 1), (Point2) points.get(points.size() - PAIR_SIZE));

            vectors.add(VectorMath.direction((DoublePoint3) points.get(points.size() - 1), (DoublePoint3) points.get(points.size() - PAIR_SIZE)));
            normals.add(VectorMath.cross((DoubleVector3) vectors.get(vectors.size() - 1), (DoubleVector3) vectors.get(vectors.size() - PAIR_SIZE)));
            angles.add(Double.valueOf(VectorMath.dot((Direction) vectors.get(vectors.size() - 1), (Direction) vectors.get(vectors.size() - PAIR_SIZE))));
            int signFlag = 0;
            if (Math.abs(((Double) angles.get(normals.size() - 1)).doubleValue()) < curvePositiveLimit) {
                DoubleVector3 normalNext = (DoubleVector3) normals.get(normals.size() - 1);
                if (normalPrev == null) {
                    normalPrev = normalNext;
                    // Unlike the first pass, a first bend found here is marked 1, so any bend with
                    // no earlier bend ends the search at once.
                    signFlag = 1;
                } else {
                    double dot = VectorMath.dot((Direction) normalPrev, (Direction) normalNext);
                    normalPrev = normalNext;
                    signFlag = dot > 0.0D ? 1 : -1;
                }
            }
            turnSigns.add(Integer.valueOf(signFlag));
            if (((Integer) turnSigns.get(turnSigns.size() - 1)).intValue() == 1) {
                // On a same-side bend, the direction runs between the newest point and the point
                // collected just before the one that caused the bend.
                return VectorMath.direction((DoublePoint3) points.get(points.size() - PAIR_SIZE), (DoublePoint3) points.get(0));
            }
        }
        // With no qualifying bend, the direction runs between the farthest collected point and the
        // newest one.
        return VectorMath.direction((DoublePoint3) points.get(points.size() - 1), (DoublePoint3) points.get(0));
    }

    // ContourOffsetTask's name for traceRoute
    public static Curve plan(DoublePoint3 currentHand, DoubleVector3 initialRoom, double currentUnit, LayerModel meshRenderer,
                             int gridDebugAxis, Path tracker, String sceneNodeTag, Map<Node4, Node4> bind, boolean refine,
                             AnchorLink anchorLink) {
        return traceRoute(currentHand, initialRoom, currentUnit, meshRenderer, gridDebugAxis, tracker, sceneNodeTag, bind,
                refine, anchorLink);
    }

    public static Curve traceRoute(DoublePoint3 currentHand,
                                   DoubleVector3 initialRoom,
                                   double currentUnit,
                                   LayerModel meshRenderer,
                                   int gridDebugAxis,
                                   Path tracker,
                                   String sceneNodeTag,
                                   Map<Node4, Node4> bind,
                                   boolean refine,
                                   AnchorLink anchorLink) {
        // Runs the detailed trace with includeResiduals set to false.
        return traceRouteDetailed(currentHand, initialRoom, currentUnit, meshRenderer,
                gridDebugAxis, tracker, sceneNodeTag, bind, refine, anchorLink, false);
    }

    // Places a frame a number of steps ahead of the last path point, facing along the path.
    private static Projection buildStartFrame(List<ClusterPoint> pathPoints, DoublePoint3 start, DoubleVector3 direction, double stepSize, int steps) {
        // With no path points, the frame starts from start and faces direction; otherwise the
        // direction comes from averageDirection and the base point is the last point's end point.
        ClusterPoint last = CollectionUtils.isEmpty((Collection<?>) pathPoints) ? null : pathPoints.get(pathPoints.size() - 1);
        DoubleVector3 frameDirection = last == null ? direction : averageDirection(pathPoints);
        DoublePoint3 lastEnd = last == null ? null : last.getEndPoint();
        // Two offsets are applied along frameDirection: one stepSize past the end point, then
        // steps * stepSize more. With stepSize 0.5 and steps 4, the frame lands 2.5 beyond the end
        // point; with no end point only the second offset is applied, from start.
        DoublePoint3 origin = VectorMath.offset(lastEnd == null ? start : VectorMath.offset(lastEnd, frameDirection, stepSize), frameDirection, steps * stepSize);
        Projection frame = new Projection();
        frame.setOrigin((Tuple3d) origin);
        frame.setDirection((Direction) frameDirection, false);
        return frame;
    }

    public static Curve traceRouteDetailed(DoublePoint3 currentHand,
                                           DoubleVector3 initialRoom,
                                           double currentUnit,
                                           LayerModel meshRenderer,
                                           int gridDebugAxis,
                                           Path tracker,
                                           String sceneNodeTag,
                                           Map<Node4, Node4> bind,
                                           boolean refine,
                                           AnchorLink anchorLink,
                                           boolean includeResiduals) {
        // Simplification tolerance in buildRouteSegments, as a fraction of the mean step size.
        double simplifyScale = 0.1D;
        double maxStepFactor = 3.0D;
        double minStepFactor = 0.8D;
        int stepFactorCount = 8;
        double maxTurnRadians = VectorMath.toRadians(45.0F);
        // A fitted direction must stay within 45 degrees of the candidate it was fitted from;
        // findBestStep receives this as a cosine of about 0.707.
        double maxTurnCos = Math.cos(maxTurnRadians);
        // A bend of more than 5 degrees between the last two segments adds extra candidate
        // directions spaced 5 degrees apart.
        double minBendRadians = VectorMath.toRadians(5.0F);
        double bendStepRadians = VectorMath.toRadians(5.0F);
        // Step factors tried by findBestStep run down from 3.0 in steps of (3.0 - 0.8) / 8 =
        // 0.275: 3.0, 2.725, and so on to 1.075, eight in all.
        double stepFactorIncrement = (maxStepFactor - minStepFactor) / stepFactorCount;
        Project2 project = meshRenderer.getProject();
        int stepCount = 0;
        boolean finished = false;
        DoubleVector3 direction = initialRoom;
        DoublePoint3 position = currentHand;
        double stepSize = currentUnit;
        // Straight walking is allowed up to 6 step sizes. Each straight step is 3 step sizes, so
        // with stepSize 1 the totals 3, 6 and 9 start recovery on the third consecutive straight
        // step (9 > 6).
        double maxBlindFactor = 6.0D;
        // Distance walked straight ahead since the last step that followed the surface
        double blindDistance = 0.0D;
        // Copy of the trail taken at the single retry; once set it blocks a second retry.
        List<Triple<DoublePoint3, Double, Integer>> backup = null;
        new HashMap<>();
        // Entries are (position, step size, kind): 0 start, 1 fitted step, 2 straight step
        List<Triple<DoublePoint3, Double, Integer>> trail = new ArrayList<>();
        // The start entry has kind 0, which the straight-step filter keeps, so the trail never
        // becomes empty and the mean below never divides by zero.
        trail.add(new Triple<>(position, Double.valueOf(stepSize), Integer.valueOf(0)));
        Curve debugCurve = null;
        Curve routeCurve = null;
        // Each pass takes one step and updates the curves, or, once finished is set, builds and
        // returns the result.
        while (true) {
            if (finished) {
                if (debugCurve != null) {
                    meshRenderer.remove((SceneItem) debugCurve);
                }
                String sizeText;
                if (!CollectionUtils.isEmpty((Collection<?>) trail)) {
                    sizeText = LOG_MESSAGES[27] + trail.size();
                } else {
                    sizeText = "";
                }
                Log.logger.debug(LOG_MESSAGES[4] + sceneNodeTag + LOG_MESSAGES[21] + sizeText);
                List<DoublePoint3> points = new ArrayList<>();
                double radiusSum = 0.0D;
                for (Triple<DoublePoint3, Double, Integer> bin : trail) {
                    points.add((DoublePoint3) bin.getFirst());
                    radiusSum += ((Double) bin.getSecond()).doubleValue();
                }
                double meanRadius = radiusSum / trail.size();
                // With refine, the live curve kept up to date by buildRouteSegments is returned as
                // it is; otherwise a fresh, unattached curve is built from the trail.
                if (refine && routeCurve != null) {
                    return routeCurve;
                }
                Curve curve = new Curve(null, project);
                curve.setSelectable(false);
                curve.setPoints(points);
                curve.setRadius(meanRadius, false);
                curve.setName(sceneNodeTag, false);
                curve.refresh();
                return curve;
            }
            stepCount++;
            Log.logger.debug(LOG_MESSAGES[15] + stepCount);
            // Samples are gathered out to three step sizes ahead, and a straight step advances by
            // that same length.
            double stepLength = maxStepFactor * stepSize;
            List<Element3> samples = collectSamples(position, direction, meshRenderer, stepSize, stepLength, bind);
            // No samples, including the null returned for missing inputs, means a straight step of
            // stepLength that adds to blindDistance.
            if (CollectionUtils.isEmpty((Collection<?>) samples)) {
                position = VectorMath.offset(position, direction, stepLength);
                trail.add(new Triple<>(position, Double.valueOf(stepSize), Integer.valueOf(2)));
                blindDistance += stepLength;
                Log.logger.debug(LOG_MESSAGES[16] + String.valueOf(direction) + LOG_MESSAGES[28] + blindDistance + "");
            } else {
                Triple<DoubleVector3, Double, Double> bestStep = null;
                try {
                    List<DoubleVector3> candidates = new ArrayList<>();
                    candidates.add(direction);
                    boolean densify = false;
                    // Bent candidates need at least four trail entries; until then only the
                    // current direction is tried.
                    if (trail.size() > 3) {
                        Triple<DoublePoint3, Double, Integer> last = trail.get(trail.size() - 1);
                        Triple<DoublePoint3, Double, Integer> previous = trail.get(trail.size() - 2);
                        Triple<DoublePoint3, Double, Integer> beforePrevious = trail.get(trail.size() - 3);
                        DoublePoint3 lastPoint = (DoublePoint3) last.getFirst();
                        DoublePoint3 previousPoint = (DoublePoint3) previous.getFirst();
                        DoublePoint3 beforePreviousPoint = (DoublePoint3) beforePrevious.getFirst();
                        DoubleVector3 lastDirection = VectorMath.direction(previousPoint, lastPoint);
                        // rotation.w is read as the angle and x, y, z as the axis of the rotation
                        // from the earlier segment to the last one.
                        DoubleVector4 rotation = RotationMath.rotationBetween(VectorMath.direction(beforePreviousPoint, previousPoint), lastDirection);
                        if (rotation != null) {
                            double angle = rotation.w;
                            DoubleVector3 axis = new DoubleVector3(rotation.x, rotation.y, rotation.z);
                            if (Math.abs(angle) > minBendRadians) {
                                // Try directions bent around the recent turn axis, alternating sides
                                int bendSteps = (int) (Math.abs(2.0D * angle) / bendStepRadians);
                                if (bendSteps > 0) {
                                    // Example: a 20-degree bend gives 40 / 5 = 8, so k runs from 1
                                    // to 7 and adds candidates at ±5 up to ±35 degrees, after the
                                    // unbent direction.
                                    for (int k = 1; k < bendSteps; k++) {
                                        candidates.add(RotationMath.rotate(lastDirection, axis, k * bendStepRadians));
                                        candidates.add(RotationMath.rotate(lastDirection, axis, -k * bendStepRadians));
                                    }
                                }
                            }
                        }
                    }
                    // Candidates are tried in order and the first accepted plane wins. The new
                    // direction is the fitted world normal, and the position moves by the largest
                    // sample projection on that normal.
                    for (DoubleVector3 candidate : candidates) {
                        bestStep = findBestStep(position, candidate, samples, stepSize, maxStepFactor, stepFactorIncrement, stepFactorCount, maxTurnCos, densify);
                        if (bestStep != null) {
                            direction = (DoubleVector3) bestStep.getFirst();
                            position = VectorMath.offset(position, direction, ((Double) bestStep.getThird()).doubleValue());
                            // Fitted steps record the unchanged stepSize, so every trail entry
                            // carries currentUnit as its size.
                            trail.add(new Triple<>(position, Double.valueOf(stepSize), Integer.valueOf(1)));
                            blindDistance = 0.0D;
                            break;
                        }
                    }
                } catch (Exception e) {
                    Log.logger.error(LOG_MESSAGES[11]);
                    Log.logger.error(Log.stackTrace(e));
                }
                if (bestStep == null) {
                    position = VectorMath.offset(position, direction, stepLength);
                    trail.add(new Triple<>(position, Double.valueOf(stepSize), Integer.valueOf(2)));
                    blindDistance += stepLength;
                    Log.logger.debug(LOG_MESSAGES[20] + String.valueOf(direction) + LOG_MESSAGES[30] + blindDistance + "");
                }
            }
            // Recovery drops every straight entry, keeping only the start and the fitted points.
            if (blindDistance > maxBlindFactor * stepSize) {
                Log.logger.debug(LOG_MESSAGES[25]);
                List<Triple<DoublePoint3, Double, Integer>> guided = new ArrayList<>();
                for (Triple<DoublePoint3, Double, Integer> bin : trail) {
                    if (((Integer) bin.getThird()).intValue() == 2) {
                        continue;
                    }
                    guided.add(bin);
                }
                trail = guided;
                // The retry needs more than two entries, so that two remain after the last fitted
                // point is removed to define the new direction.
                if (backup == null && trail.size() > 2) {
                    // Retry once from the last fitted point, continuing in the direction of the last segment
                    Log.logger.debug(LOG_MESSAGES[24]);
                    backup = new ArrayList<>();
                    backup.addAll(trail);
                    DoublePoint3 lastPoint = (DoublePoint3) trail.get(trail.size() - 1).getFirst();
                    trail.remove(trail.size() - 1);
                    double resetDistance = 0.0D;
                    Triple<DoublePoint3, Double, Integer> last = trail.get(trail.size() - 1);
                    Triple<DoublePoint3, Double, Integer> previous = trail.get(trail.size() - 2);
                    direction = VectorMath.direction((DoublePoint3) previous.getFirst(), (DoublePoint3) last.getFirst());
                    // The removed point is replaced by a straight entry from projectOntoPlane,
                    // using the previous point and the new direction, and blindDistance restarts
                    // at one stepLength.
                    position = VectorMath.projectOntoPlane(lastPoint, direction, (Point2) previous.getFirst(), direction);
                    trail.add(new Triple<>(position, Double.valueOf(stepSize), Integer.valueOf(2)));
                    blindDistance = resetDistance + stepLength;
                } else {
                    // When giving up, the longer of the current trail and the saved backup is
                    // kept.
                    if (backup != null && backup.size() > trail.size()) {
                        trail = backup;
                    }
                    finished = true;
                }
            }
            Log.logger.debug(LOG_MESSAGES[1] + trail.size() + LOG_MESSAGES[22] + String.valueOf(direction));
            // By parameter position, refine becomes attachToScene and anchorLink becomes goalHint;
            // true enables simplification and false skips the debug curve.
            Curve[] out = buildRouteSegments(trail, routeCurve, debugCurve, sceneNodeTag, meshRenderer,
                    refine, anchorLink, true, simplifyScale, false);
            // A null result, from fewer than two trail entries, leaves both curves as they were.
            if (out != null) {
                routeCurve = out[0];
                debugCurve = out[STEP_INCREMENT];
                if (out[0] != null) {
                    Log.logger.debug(LOG_MESSAGES[29] + out[0].getPointCount() + LOG_MESSAGES[12]);
                }
            }
        }
    }

    private static List<Element3> collectSamples(DoublePoint3 handMirror, DoubleVector3 roomCorner, LayerModel meshRenderer, double stepSize, double stepDistance, Map<Node4, Node4> bind) {
        // The query box is 3 step sizes wide. With stepSize 0.5 it spans -0.75 to 0.75 on two axes
        // and 0 to stepDistance on the third.
        double requestRadius = 3;
        double requestSize = requestRadius * stepSize;
        // A null renderer, position or direction yields null, which the caller treats like no
        // samples.
        if ((meshRenderer == null) || (handMirror == null) || (roomCorner == null)) {
            return null;
        }
        Project2 projectAttached = meshRenderer.getProject();
        Projection baseFiberOrientation = new Projection();
        baseFiberOrientation.setOrigin((Tuple3d) handMirror);
        baseFiberOrientation.setDirection((Direction) roomCorner, false);
        ProjectedBox sceneNode = ProjectedBox.create(baseFiberOrientation, projectAttached, -requestSize / 2.0D, -requestSize / 2.0D, 0.0D, requestSize / 2.0D, requestSize / 2.0D, stepDistance, "", 0.0F, false, false, false, false, false);
        new ArrayList<>().add(new IsolatingFilter(sceneNode, projectAttached));
        // The box is added in ISOLATE mode only for the sampling call and removed straight after,
        // so it does not stay in the renderer between steps.
        meshRenderer.addElement(sceneNode, projectAttached, IsolationMode.ISOLATE);
        int floorSize = 2;
        List<Element3> samples = Sampler.sample(meshRenderer, projectAttached, floorSize, null, 0, PickShape::new, bind);
        meshRenderer.remove((SceneItem) sceneNode);
        return samples;
    }

    private static Triple<DoubleVector3, Double, Double> findBestStep(DoublePoint3 handStart, DoubleVector3 roomFront, List<Element3> samples, double stepSize, double maxStepSizeFactor, double stepSizeFactorIncrement, int numStepSizesToTest, double maxDotProduct, boolean densify) {
        Triple<DoubleVector3, Double, Double> bestPlane = null;
        // The largest step factor is tried first, so the longest look-ahead that fits is
        // preferred.
        for (int i = 0; i < numStepSizesToTest; i++) {
            double stepSizeFactor = maxStepSizeFactor - (i * stepSizeFactorIncrement);
            double testStepSize = stepSizeFactor * stepSize;

            Triple<DoubleVector3, Double, Double> stepPlane = fitPlane(handStart, roomFront, samples, stepSize, testStepSize, densify);

            if (stepPlane != null) {
                // A fit whose normal is farther than the limit from roomFront is rejected, and the
                // next, shorter look-ahead is tried.
                if (VectorMath.withinAngle((Vector3) stepPlane.getFirst(), roomFront, maxDotProduct, false)) {
                    bestPlane = stepPlane;
                    break;
                } else {
                    Log.logger.debug(LOG_MESSAGES[7]);
                    bestPlane = null;
                }
            }
        }
        // Null when no look-ahead length produced an accepted fit.
        return bestPlane;
    }

    private static Triple<DoubleVector3, Double, Double> fitPlane(DoublePoint3 handStart, DoubleVector3 roomTarget, List<Element3> samples, double stepSize, double maxX, boolean densify) {
        // Returns null for empty samples or for a null start or direction.
        if ((!CollectionUtils.isEmpty((Collection<?>) samples)) && (handStart != null) && (roomTarget != null)) {
            DoubleVector3[] parts = Projection.perpendicularAxes(roomTarget, false);
            DoubleVector3 axis = roomTarget;
            DoubleVector3 firstAxis = parts[0];
            DoubleVector3 secondAxis = parts[STEP_INCREMENT];
            Projection frame = new Projection();
            frame.setOrigin((Tuple3d) handStart);
            // Local frame at handStart built from roomTarget and one perpendicular axis from
            // Projection.perpendicularAxes; the sample coordinates below are taken in this frame.
            frame.setAxes(axis, firstAxis, false, false);
            List<Element3> measurements = new ArrayList<>();
            double xMin = Double.POSITIVE_INFINITY;
            double xMax = Double.NEGATIVE_INFINITY;
            for (Element3 measure : samples) {
                DoublePoint3 point = measure.getPosition();
                double x = frame.localX((Point2) point);
                double y = frame.localY(point);
                double z = frame.localZ(point);
                // Keeps samples whose local x lies in [0, maxX]. With maxX 2.725, a sample at x =
                // 3.0 is dropped.
                if ((!(x < 0.0D)) && (!(x > maxX))) {
                    if (x < xMin) {
                        xMin = x;
                    }
                    if (x > xMax) {
                        xMax = x;
                    }
                    measurements.add(new Measurement(x, y, z));
                }
            }
            // scaledTuning is the same list as measurements, so the densified cell elements are
            // appended to it.
            List<Element3> scaledTuning = measurements;
            if (densify) {
                SampleGrid2 spatialGrid = new SampleGrid2(100, stepSize / 10.0D, measurements, null);
                spatialGrid.build();
                Set<Integer> cellIdsVisited = new HashSet<>();
                for (Point23 gridIndex : DIRECTIONS) {
                    // Each DIRECTIONS offset, scaled by stepSize, is located in a grid with cells
                    // of stepSize / 10, and every distinct cell hit adds its elements.
                    Hit2 hit = spatialGrid.locate(0.0D, stepSize * gridIndex.x, stepSize * gridIndex.y);
                    if (hit != null) {
                        cellIdsVisited.add(hit.getCellId());
                    }
                }
                for (Integer cellId : cellIdsVisited) {
                    Cell cell = spatialGrid.getCell(cellId.intValue());
                    if ((cell != null) && (!CollectionUtils.isEmpty((Collection<?>) cell.getElements()))) {
                        scaledTuning.addAll(cell.getElements());
                    }
                }
            }
            // The starting guess for the two angle parameters is π/2 and 0.
            double[] partialRotation = new double[2];
            partialRotation[0] = (Math.PI / 2D);
            partialRotation[1] = 0.0D;
            double[] minimizeParameters = new double[scaledTuning.size()];
            Flags2 planeMinimizer = new Minimizer(stepSize);
            planeMinimizer.setInitialGuess(partialRotation);
            planeMinimizer.minimize(scaledTuning, null, minimizeParameters);
            double[] partialRotationAfter = planeMinimizer.getSolution();
            // A fit is accepted only with a solution and a residual of at most 1e-5.
            if ((partialRotationAfter != null) && (!(planeMinimizer.getResidual() > 1e-05D))) {
                DoubleVector3 normal = Minimizer.toNormal(partialRotationAfter);
                // Flips the normal so that its local x component is non-negative.
                if (normal.x < 0.0D) {
                    normal.negate();
                }
                // Largest projection of the local sample coordinates onto the normal;
                // traceRouteDetailed uses it as the distance to advance.
                double maxProjection = Double.NEGATIVE_INFINITY;
                for (Element3 knotPoint : scaledTuning) {
                    double projection = VectorMath.dotComponents(knotPoint.getX(), knotPoint.getY(), knotPoint.getZ(), normal.x, normal.y, normal.z);
                    if (projection > maxProjection) {
                        maxProjection = projection;
                    }
                }
                DoubleVector3 worldNormal = frame.toWorldVector(normal.x, normal.y, normal.z);
                // The second value is the input stepSize, not the tested look-ahead length.
                return new Triple<>(worldNormal, stepSize, maxProjection);
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    private static Curve[] buildRouteSegments(List<Triple<DoublePoint3, Double, Integer>> segments,
                                              Curve bestCurve,
                                              Curve debugCurves,
                                              String source,
                                              LayerModel meshRenderer,
                                              boolean attachToScene,
                                              AnchorLink goalHint,
                                              boolean refine,
                                              double simplifyScale,
                                              boolean updateDebug) {
        // Fewer than two entries, or a null renderer, gives null.
        if ((segments == null) || (segments.size() < PAIR_SIZE) || (meshRenderer == null)) {
            return null;
        }
        int simplifySkipThreshold = 5;
        double debugRadiusScale = 1.2;
        Project2 projectAttached = meshRenderer.getProject();
        List<DoublePoint3> path = new ArrayList<>();
        // Mean of the entries' step sizes, used as the curve radius and to scale simplification.
        double meanWallRadius = 0;
        for (Triple<DoublePoint3, Double, Integer> bin : segments) {
            path.add((DoublePoint3) bin.getFirst());
            meanWallRadius += ((Double) bin.getSecond()).doubleValue();
        }
        meanWallRadius /= segments.size();
        // path is the ArrayList built above, and simplification edits it in place.
        ArrayList<DoublePoint3> curveVertices = (ArrayList<DoublePoint3>) path;
        // Simplifies only with refine and more than five entries, at a tolerance of simplifyScale
        // * mean, for example 0.1 * 2.0 = 0.2.
        if ((refine) && (segments.size() > simplifySkipThreshold)) {
            PolygonUtils.simplifyPoints(curveVertices, (float) (simplifyScale * meanWallRadius));
        }
        Curve updatedCurve = bestCurve;
        Curve updateDebugCurves = debugCurves;
        // The route curve is updated only with attachToScene and a goal hint; otherwise bestCurve
        // comes back untouched, possibly null.
        if ((attachToScene) && (goalHint != null)) {
            boolean curveAttached = true;
            if (updatedCurve == null) {
                curveAttached = false;
                updatedCurve = new Curve(null, projectAttached);
                updatedCurve.setSelectable(false);
                updatedCurve.setName(source, false);
            }
            updatedCurve.setPoints(curveVertices);
            updatedCurve.setRadius(meanWallRadius, false);
            updatedCurve.invalidate();
            updatedCurve.fireChange(ChangeType.STRUCTURE_MODIFIED, true);
            // Only a newly created curve is attached, so repeated calls with the same curve attach
            // it once.
            if (!curveAttached) {
                updatedCurve.attach(goalHint, null, true, true, false, true);
            }
        }
        // The debug curve is created on first use and added in EXCLUDE mode, then reshaped on each
        // call at 1.2 times the mean radius.
        if (updateDebug) {
            if (updateDebugCurves == null) {
                updateDebugCurves = new Curve(null, projectAttached);
                updateDebugCurves.setSelectable(false);
                meshRenderer.addElement(updateDebugCurves, projectAttached, IsolationMode.EXCLUDE);
            }
            updateDebugCurves.setPoints(curveVertices);
            double debugSize = debugRadiusScale * meanWallRadius;
            updateDebugCurves.setRadius(debugSize, false);
            updateDebugCurves.refresh();
        }
        // Index 0 holds the route curve and index 1 the debug curve, which traceRouteDetailed
        // unpacks in that order.
        Curve[] out = new Curve[PAIR_SIZE];
        out[0] = updatedCurve;
        out[STEP_INCREMENT] = updateDebugCurves;
        return out;
    }

    @Deprecated
    public static PropertyBag computeRoute(DoublePoint3 startPoint, Project2 project) {
        // Search distances, tolerance and radii for PathSolver.findStartPoint; the starting radius
        // is 1.5 * 0.8 = 1.2.
        double searchRadius = 0.03D;
        double searchStep = 0.002D;
        int gridDebugAxis = 8;
        double tolerance = 0.005D;
        double minRadius = 0.8D;
        double startRadius = 1.5D * minRadius;

        // A missing project, model or scene root returns null instead of a result bag.
        if (project == null) {
            return null;
        }
        ModelProject modelProject = project.getModel();
        if (modelProject == null) {
            return null;
        }
        Element2 sceneRoot = modelProject.getSceneRoot();
        if (sceneRoot == null) {
            return null;
        }

        List<Element3> modelMeshes = new ArrayList<>();
        modelMeshes.add(modelProject.getLoadedModel());

        AnchorLink fileLink = project.getStorage().getAnchor(true);
        boolean startAnchor = true;
        String fileName = project.getStorage().getDirectory();
        // Makes sure a path under the storage directory exists; it is passed only to the forward
        // trace.
        Path dumpStart = Paths.get(fileName + LOG_MESSAGES[6]);
        Files2.ensureExists(dumpStart);

        ClusterPoint start = PathSolver.findStartPoint(startPoint, startRadius, searchStep, searchRadius, new SolverOptions(true, tolerance, minRadius), project, modelMeshes, null, false, 0, null, null, true, null, 2);
        boolean routeFound = false;
        PropertyBag result = new PropertyBag();
        String message;

        if (start != null) {
            DoubleVector3 startDirection = start.getFrame().getZDirection();
            String radiusText = CollectionUtils.formatNumber(Double.valueOf(start.radius));
            String positionText = CollectionUtils.joinCoordinates(start.getX(), start.getY(), start.getZ(), " ");
            String directionText = CollectionUtils.joinCoordinates(startDirection.x, startDirection.y, startDirection.z, " ");
            message = LOG_MESSAGES[23] + radiusText + LOG_MESSAGES[2] + positionText + LOG_MESSAGES[5] + directionText;

            // One renderer and one node map serve both traces, and the map is disposed only after
            // both are done.
            LayerModel meshRenderer = new LayerModel(sceneRoot, null, true, LOG_MESSAGES[3]);
            HashMap<Node4, Node4> nodeMap = new HashMap<>();
            DoublePoint3 handStart = new DoublePoint3(start.getX(), start.getY(), start.getZ());
            DoubleVector3 roomNow = start.getFrame().getZDirection();
            Curve forwardCurve = traceRoute(handStart, roomNow, start.radius, meshRenderer, gridDebugAxis, dumpStart, LOG_MESSAGES[8], nodeMap, startAnchor, fileLink);
            // roomNow is negated in place after the forward trace, so the second trace runs the
            // opposite way from the same start.
            roomNow.negate();
            Curve backwardCurve = traceRoute(handStart, roomNow, start.radius, meshRenderer, gridDebugAxis, null, null, nodeMap, startAnchor, fileLink);

            if ((forwardCurve != null) || (backwardCurve != null)) {
                List<FloatPoint3> firstGeometry = forwardCurve != null ? forwardCurve.getPoints(false) : null;
                List<FloatPoint3> secondGeometry = backwardCurve != null ? backwardCurve.getPoints(false) : null;
                List<FloatPoint3> geometry = new ArrayList<>();
                if (forwardCurve == null) {
                    geometry.addAll(secondGeometry);
                } else if (backwardCurve == null) {
                    geometry.addAll(firstGeometry);
                } else {
                    // Backward route reversed, then the forward route without its shared start point
                    for (int i = secondGeometry.size() - 1; i >= 0; i--) {
                        geometry.add((FloatPoint3) secondGeometry.get(i));
                    }
                    for (int i = 1; i < firstGeometry.size(); i++) {
                        geometry.add((FloatPoint3) firstGeometry.get(i));
                    }
                }

                // The mean radius is weighted by point count: 10 forward points of radius 1.0 and
                // 5 backward points of radius 2.0 give 20 / 15 ≈ 1.33.
                double totalRadius = 0.0D;
                int totalSegments = 0;
                if (forwardCurve != null) {
                    totalRadius += (double) (forwardCurve.getPointCount() * forwardCurve.getRadius(false));
                    totalSegments += forwardCurve.getPointCount();
                }
                if (backwardCurve != null) {
                    totalRadius += (double) (backwardCurve.getPointCount() * backwardCurve.getRadius(false));
                    totalSegments += backwardCurve.getPointCount();
                }
                double meanRadius = totalRadius / totalSegments;
                Curve mergedCurve = new Curve(null, project);
                mergedCurve.setSelectable(false);
                mergedCurve.setPoints(geometry);
                mergedCurve.setDefaultRadius(meanRadius);
                mergedCurve.setLabel(LOG_MESSAGES[10], false);
                mergedCurve.attach(fileLink, "", true, true, false, true);
                // startAnchor is set to true above, so the individual curves are posted whenever a
                // route is found.
                if (startAnchor) {
                    List<Curve> segments = new ArrayList<>();
                    if (forwardCurve != null) {
                        segments.add(forwardCurve);
                    }
                    if (backwardCurve != null) {
                        segments.add(backwardCurve);
                    }
                    PropertyBag segmentBag = new PropertyBag();
                    segmentBag.put(LOG_MESSAGES[0], segments);
                    segmentBag.put(LOG_MESSAGES[9], Boolean.valueOf(true));
                    AppContext4.getInstance().post(segmentBag);
                }
                result.put(LOG_MESSAGES[13], mergedCurve);
                message = message + LOG_MESSAGES[19];
                routeFound = true;
            } else {
                message = message + LOG_MESSAGES[17];
                routeFound = false;
            }
            Node4.disposeAll(nodeMap);
        } else {
            // Without a start point, no tracing happens and only the not-found flag and this
            // message are returned.
            message = LOG_MESSAGES[18];
        }
        // The result always carries the found flag and the message, plus the merged curve when a
        // route exists.
        result.put(LOG_MESSAGES[14], Boolean.valueOf(routeFound));
        result.put((Object) LOG_MESSAGES[26], (Object) message);
        return result;
    }
}
