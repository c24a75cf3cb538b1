package unnamed;

import app.patch.Isolation;
import app.patch.IsolationLayer;

import geometry.Bounded;
import geometry.ClipItem;
import geometry.FloatVector3;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.util.Pair;

import org.apache.logging.log4j.Logger;
import org.jogamp.vecmath.Tuple3d;

/**
 * Traces paths through the points of a layer model. From the current position it collects the
 * points ahead, fits a direction to them and steps along it; where no direction fits it steps
 * straight on, and after too long a straight run it backs up once or stops.
 */
public class PathTracer {
    private static final int MAX_STEPS = 50;

    // Kinds of recorded path steps: start point, fitted step, straight extrapolation.
    private static final int MODE_NONE = 0;
    private static final int MODE_FIRST = 1;
    private static final int MODE_SECOND = 2;

    private static final String[] MESSAGES;

    static {
        // Messages are packed in two masked blocks; every entry after the first of a block
        // is preceded by its length.
        String[] decoded = new String[31];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char entryLength = '*';
        int offset = -1;
        boolean lastBlock = false;
        while (true) {
            offset++;
            char[] chars = packed.substring(offset, offset + entryLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 85;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 76;
                        break;
                    case 3:
                        mask = 107;
                        break;
                    case 4:
                        mask = 23;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 22;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (19 ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += entryLength) < packedLength) {
                entryLength = packed.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            entryLength = '\t';
            offset = -1;
        }
        MESSAGES = decoded;
    }

    // Points on the unit circle used to pick clusters around the path.
    private static final List<geometry.Point2> UNIT_CIRCLE_DIRECTIONS = GeodesicSampler.sample(360);

    // Normalized direction vectors built once at class load.
    private static final List<geometry.Vector3> NORMALIZED_DIRECTIONS = new ArrayList<>();
    static {
        FloatVector3[] directions = DirectionGrid.create(2).vertices;
        for (FloatVector3 v : directions) {
            geometry.Vector3 vector = new geometry.Vector3(v);
            vector.normalize();
            NORMALIZED_DIRECTIONS.add(vector);
        }
    }


    // Drops the points at which the bend direction flips against the previous bend
    // sharper than the angle threshold.
    private static List<Pair<geometry.Point32, Double>> reducePairsByAngle(List<Pair<geometry.Point32, Double>> source, double maxAngle) {
        if (CollectionUtils.isEmpty(source) || source.size() <= 3) return source;

        int size = source.size();
        double minDot = Math.cos(maxAngle);

        // Points in reverse order
        List<geometry.Point32> pairedPoints32 = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            pairedPoints32.add(source.get(size - 1 - i).getKey());
        }

        List<geometry.Vector3> vectors = new ArrayList<>();
        for (int i = 0; i < pairedPoints32.size() - 1; i++) {
            vectors.add(VectorMath.difference(pairedPoints32.get(i + 1), pairedPoints32.get(i)));
        }

        List<geometry.Vector3> crossProducts = new ArrayList<>();
        List<Double> dotProducts = new ArrayList<>();
        for (int i = 0; i < vectors.size() - 1; i++) {
            crossProducts.add(VectorMath.cross(vectors.get(i + 1), vectors.get(i)));
            dotProducts.add(VectorMath.dot(vectors.get(i + 1), vectors.get(i)));
        }

        List<Integer> crossDirections = new ArrayList<>();
        geometry.Vector3 lastCross = null;

        for (int i = 0; i < crossProducts.size(); i++) {
            int type = 0;
            if (Math.abs(dotProducts.get(i)) < minDot) {
                if (lastCross == null) type = 2; else type = VectorMath.dot(lastCross, crossProducts.get(i)) > 0 ? 1 : -1;
                lastCross = crossProducts.get(i);
            }
            crossDirections.add(type);
        }

        boolean[] flags = new boolean[size];
        int i = 0;
        while (i < crossDirections.size()) {
            int pi = size - 1 - i;
            if (crossDirections.get(i) == -1) flags[pi] = true;
            i++;
        }

        List<Pair<geometry.Point32, Double>> reduced = new ArrayList<>();
        for (int i1 = 0; i1 < flags.length; i1++) {
            if (!flags[i1]) reduced.add(source.get(i1));
        }

        return reduced;
    }

    // Drops the samples at which the bend direction flips against the previous bend
    // sharper than the angle threshold.
    private static List<SamplePoint> reduceStepsByAngle(List<SamplePoint> source, double maxAngle) {
        if (CollectionUtils.isEmpty(source) || source.size() <= 3) return source;

        int size = source.size();
        double minDot = Math.cos(maxAngle);

        // Points in reverse order
        List<geometry.Point32> pairedPoints32 = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            pairedPoints32.add(new geometry.Point32(source.get(size - 1 - i).getFrame().getPosition()));
        }

        List<geometry.Vector3> vectors = new ArrayList<>();
        for (int i = 0; i < pairedPoints32.size() - 1; i++) {
            vectors.add(VectorMath.difference(pairedPoints32.get(i + 1), pairedPoints32.get(i)));
        }

        List<geometry.Vector3> crossProducts = new ArrayList<>();
        List<Double> dotProducts = new ArrayList<>();
        for (int i = 0; i < vectors.size() - 1; i++) {
            crossProducts.add(VectorMath.cross(vectors.get(i + 1), vectors.get(i)));
            dotProducts.add(VectorMath.dot(vectors.get(i + 1), vectors.get(i)));
        }

        List<Integer> crossDirections = new ArrayList<>();
        geometry.Vector3 lastCross = null;

        for (int i = 0; i < crossProducts.size(); i++) {
            int type = 0;
            if (Math.abs(dotProducts.get(i)) < minDot) {
                if (lastCross == null) type = 2; else type = VectorMath.dot(lastCross, crossProducts.get(i)) > 0 ? 1 : -1;
                lastCross = crossProducts.get(i);
            }
            crossDirections.add(type);
        }

        boolean[] flags = new boolean[size];
        int i = 0;
        while (i < crossDirections.size()) {
            int pi = size - 1 - i;
            if (crossDirections.get(i) == -1) flags[pi] = true;
            i++;
        }

        List<SamplePoint> reduced = new ArrayList<>();
        for (int i1 = 0; i1 < flags.length; i1++) {
            if (!flags[i1]) reduced.add(source.get(i1));
        }

        return reduced;
    }

    // Estimates the direction at the end of a sequence of sample points from its last samples,
    // walking further back until a length limit or a turn in the sense of the previous one.
    private static geometry.Vector3 computeAverageDirection(List<SamplePoint> path) {
        if (CollectionUtils.isEmpty(path)) return null;

        if (path.size() == 1) return path.get(0).getFrame().getDirection();

        if (path.size() == 2)
            return VectorMath.difference(path.get(0).getFrame().getPosition(), path.get(1).getFrame().getPosition());

        if (path.size() == 3) {
            geometry.Vector3 vector = VectorMath.difference((Bounded) path.get(0).getFrame().getPosition(), (Bounded) path.get(1).getFrame().getPosition());
            geometry.Vector3 vector2 = VectorMath.difference((Bounded) path.get(1).getFrame().getPosition(), (Bounded) path.get(2).getFrame().getPosition());
            vector = new geometry.Vector3(vector.x + vector2.x, vector.y + vector2.y, vector.z + vector2.z);
            vector.normalize();
            return vector;
        }

        int i = path.size();
        double minCosAngle = Math.cos(0.17453292519943295); // 10 degrees
        int maxSamples = 4;

        double totalRadius = 0.0f;
        for (SamplePoint sample : path) totalRadius += sample.radius;
        double avgRadius = totalRadius / path.size();
        double maxDistance = 10.0f * avgRadius;

        double totalLength = 0.0f;
        List<geometry.Point32> bufferedPoints = new ArrayList<>();
        int index = i - 1;
        int i1 = 0;
        while (i1 < maxSamples) {
            bufferedPoints.add(new geometry.Point32(path.get(index).getFrame().getPosition()));
            if (i1 > 0) {
                double segment = VectorMath.distance(bufferedPoints.get(i1 - 1), bufferedPoints.get(i1));
                totalLength += segment;
            }

            index--;
            i1++;
        }

        List<geometry.Vector3> segments = new ArrayList<>();
        int i2 = 0;
        while (i2 < bufferedPoints.size() - 1) {
            segments.add(VectorMath.difference(bufferedPoints.get(i2 + 1), bufferedPoints.get(i2)));
            i2++;
        }

        List<geometry.Vector3> crossProducts = new ArrayList<>();
        List<Double> dotProducts = new ArrayList<>();
        int i3 = 0;
        while (i3 < segments.size() - 1) {
            crossProducts.add(VectorMath.cross(segments.get(i3 + 1), segments.get(i3)));
            dotProducts.add(VectorMath.dot(segments.get(i3 + 1), segments.get(i3)));
            i3++;
        }

        List<Integer> turnFlags = new ArrayList<>();
        geometry.Vector3 lastTurn = null;
        for (int i4 = 0; i4 < crossProducts.size(); i4++) {
            int type = 0;
            if (Math.abs(dotProducts.get(i4)) < minCosAngle) {
                geometry.Vector3 turn = crossProducts.get(i4);
                if (lastTurn == null) type = 2; else type = VectorMath.dot(lastTurn, turn) > 0 ? 1 : -1;
                lastTurn = turn;
            }

            turnFlags.add(type);
        }

        boolean stopAccumulating = false;
        int i5 = 0;
        while (i5 < turnFlags.size()) {
            if (turnFlags.get(i5) == 1) return path.get(0).getFrame().getDirection();
            i5++;
        }

        while (--index >= 0 && !(totalLength > maxDistance)) {
            bufferedPoints.add(new geometry.Point32(path.get(index).getFrame().getPosition()));
            totalLength += VectorMath.distance(bufferedPoints.get(bufferedPoints.size() - 1), bufferedPoints.get(bufferedPoints.size() - 2));
            segments.add(VectorMath.difference(bufferedPoints.get(bufferedPoints.size() - 1), bufferedPoints.get(bufferedPoints.size() - 2)));
            crossProducts.add(VectorMath.cross(segments.get(segments.size() - 1), segments.get(segments.size() - 2)));
            dotProducts.add(VectorMath.dot(segments.get(segments.size() - 1), segments.get(segments.size() - 2)));

            int flag = 0;
            if (Math.abs(dotProducts.get(crossProducts.size() - 1)) < minCosAngle) {
                geometry.Vector3 turn = crossProducts.get(crossProducts.size() - 1);
                if (lastTurn == null) flag = 1; else flag = VectorMath.dot(lastTurn, turn) > 0 ? 1 : -1;
                lastTurn = turn;
            }

            turnFlags.add(flag);
            if (turnFlags.get(turnFlags.size() - 1) == 1) stopAccumulating = true;
            if (stopAccumulating) return VectorMath.difference(bufferedPoints.get(bufferedPoints.size() - 2), bufferedPoints.get(0));
        }

        return VectorMath.difference(bufferedPoints.get(bufferedPoints.size() - 1), bufferedPoints.get(0));
    }

    /**
     * Traces a path from a start point along a start direction.
     *
     * @param start       Starting position.
     * @param direction   Starting direction.
     * @param radius      Path radius; search depths and run limits scale with it.
     * @param layerModel  Model holding the points to follow.
     * @param direction1  Not used by the tracer.
     * @param directory   Not used by the tracer.
     * @param name        Name given to the resulting sample.
     * @param record      Passed on to the point collection.
     * @param recode      Whether the path is also written into the project.
     * @param project     Project receiving the path sample.
     * @return            The traced sample.
     *
     * @see #tracePathWithRetry
     * @see #buildTraceResults
     */
    public static ExactSample tracePath(geometry.Point32 start, geometry.Vector3 direction, double radius, LayerModel layerModel, int direction1,
                                         Path directory, String name, Map<Anchor, Anchor> record, boolean recode, Document3 project) {
        return tracePathWithRetry(start, direction, radius, layerModel, direction1, directory, name, record, recode, project, false);
    }

    // Builds a frame placed `steps` step lengths ahead of the last sample (one step ahead of it,
    // or the given position when there are no samples), facing the path's end direction.
    private static Frame2 createEndpoint(List<SamplePoint> points, geometry.Point32 position, geometry.Vector3 vector,
                                         double strength, int steps) {
        SamplePoint last = CollectionUtils.isEmpty(points) ? null : points.get(points.size() - 1);
        geometry.Vector3 lastDirection = (last == null) ? vector : computeAverageDirection(points);
        geometry.Point32 lastPoint = (last == null) ? null : last.toVector();
        geometry.Point32 base = (lastPoint == null) ? position : VectorMath.offset(lastPoint, lastDirection, strength);
        geometry.Point32 endpoint = VectorMath.offset(base, lastDirection, steps * strength);

        Frame2 frame = new Frame2();
        frame.setOrigin((Tuple3d) endpoint);
        frame.setDirection(lastDirection, false);
        return frame;
    }

    /**
     * Traces a path from the position along the direction until a straight run grows too long,
     * updating the project's sample while it goes. The last flag is not used.
     *
     * @see #tracePath
     */
    public static ExactSample tracePathWithRetry(geometry.Point32 position, geometry.Vector3 direction, double radius, LayerModel layerModel, int direction1,
                                                  Path directory, String name, Map<Anchor, Anchor> record, boolean recode, Document3 project,
                                                  boolean suppressRetry) {
        // Search configuration
        double directionWeight = 0.1;      // Smoothing tolerance, relative to the mean radius
        double stepSize = 3f;              // Largest search depth in radii
        double stepMin = 0.8;              // Smallest search depth in radii
        int stepOptions = 8;               // Number of search depths tried
        double dotProduct = Math.cos(VectorMath.toRadians(45f));  // Minimum cosine between the tried and the fitted direction
        double aMin = VectorMath.toRadians(5f);   // Turns up to this angle try no further directions
        double aStep = VectorMath.toRadians(5f);  // Angle step between the further directions tried
        double stepSize2 = (stepSize - stepMin) / stepOptions;  // Depth reduction between the tried depths
        ExactSample out1 = null;
        // Path tracing state
        AppContext6 qa = layerModel.getContext();
        List<ItemRef<geometry.Point32, Double, Integer>> path = new ArrayList<>();
        geometry.Vector3 bestDirection = direction;
        boolean done = false;
        double distance = 0;
        int iterations = 0;
        geometry.Point32 position1 = position;
        double maxDistance = 6f;
        List<ItemRef<geometry.Point32, Double, Integer>> backup = null;
        Map<geometry.Point32, Set<ClusterNode>> stepChecklist = new HashMap<>();

        // Add the initial starting point to the path
        path.add(new ItemRef<>(position1, radius, MODE_NONE));

        ExactSample exactSample = null;

        // Main path tracing loop
        while (!done) {
            iterations++;
            AppLog.LOGGER.debug(MESSAGES[19] + iterations);

            // Find candidate points to attract the path
            double searchDistance = stepSize * radius;
            List<Vertex> clumps = collectNearbyPoints(position1, bestDirection, layerModel,
                    radius, searchDistance, record);

            if (CollectionUtils.isEmpty(clumps)) {
                position1 = VectorMath.offset(position1, bestDirection, searchDistance);
                path.add(new ItemRef<>(position1, radius, PathTracer.MODE_SECOND));
                distance += searchDistance;
                Logger logger = AppLog.LOGGER;
                String prefix = MESSAGES[9];
                String text = prefix + bestDirection + MESSAGES[8] + distance;
                logger.debug(text + "");
            } else {
                // Search for best continuation
                ItemRef<geometry.Vector3, Double, Double> item = null;
                try {
                    var directions = new ArrayList<geometry.Vector3>();
                    directions.add(bestDirection);

                    if (path.size() > 3) {
                        // Add potential alternative directions based on recent path
                        ItemRef<geometry.Point32, Double, Integer> item3 = path.get(path.size() - 1);
                        ItemRef<geometry.Point32, Double, Integer> item4 = path.get(path.size() - 2);
                        ItemRef<geometry.Point32, Double, Integer> item5 = path.get(path.size() - 3);

                        geometry.Point32 point2 = item3.getFirst();
                        geometry.Point32 point1 = item4.getFirst();
                        geometry.Point32 point0 = item5.getFirst();

                        geometry.Vector3 latest2 = VectorMath.difference(point1, point2);
                        geometry.Vector3 previous2 = VectorMath.difference(point0, point1);
                        geometry.AxisAngle axis = AngleConverter.toRotation(previous2, latest2);
                        if (axis != null) {
                            double angle2 = axis.w;
                            double rx2 = axis.x;
                            double ry2 = axis.y;
                            double rz2 = axis.z;
                            geometry.Vector3 rotation1 = new geometry.Vector3(rx2, ry2, rz2);

                            if (Math.abs(angle2) > aMin) {
                                double scale = 2f * angle2;
                                double scale1 = Math.abs(scale);
                                int limit = (int) (scale1 / aStep);
                                if (limit > 0) {
                                    for (int i = 1; i < limit; i++) {
                                        double angleVariation = aStep * (double) i;
                                        geometry.Vector3 option2 = AngleConverter.rotate(latest2, rotation1, angleVariation);
                                        geometry.Vector3 option = AngleConverter.rotate(latest2, rotation1, -angleVariation);
                                        directions.add(option2);
                                        directions.add(option);
                                    }
                                }
                            }
                        }
                    }

                    // Test all direction options and choose the first one that passes
                    for (var byTarget : directions) {
                        item = findBestCandidate(position1, byTarget, clumps, radius,
                                stepSize, stepSize2, stepOptions, dotProduct,  false);
                        if (item != null) {
                            bestDirection = item.getFirst();
                            position1 = VectorMath.offset(position1, bestDirection, item.getThird());
                            path.add(new ItemRef<>(position1, radius, PathTracer.MODE_FIRST));
                            distance = 0; // Reset distance counter after successful step
                            break;
                        }
                    }
                } catch (Exception e) {
                    AppLog.LOGGER.error(MESSAGES[6]);
                    AppLog.LOGGER.error(AppLog.stackTrace(e));
                }

                // If no suitable candidate found, step along current direction
                if (item == null) {
                    position1 = VectorMath.offset(position1, bestDirection, searchDistance);
                    path.add(new ItemRef<>(position1, radius, PathTracer.MODE_SECOND));
                    distance += searchDistance;
                    Logger logger = AppLog.LOGGER;
                    String frameDirection = String.valueOf(bestDirection);
                    String text = MESSAGES[23] + frameDirection + MESSAGES[5];
                    double distance1 = distance;
                    logger.debug(text + distance1 + "");
                }
            }

            // Check if path has exceeded maximum distance
            if (distance > maxDistance * radius) {
                AppLog.LOGGER.debug(MESSAGES[0]);
                var kept = new ArrayList<ItemRef<geometry.Point32, Double, Integer>>();

                for (var step : path) {
                    if (step.getThird() != 2)
                        kept.add(step);
                }
                path = kept;

                if (backup == null && path.size() > 2) {
                    // Back up once: keep a copy and restart from a point derived from the last segment
                    AppLog.LOGGER.debug(MESSAGES[10]);
                    backup = new ArrayList<ItemRef<geometry.Point32, Double, Integer>>();
                    backup.addAll(path);

                    geometry.Point32 oldPosition = path.get(path.size() - 1).getFirst();
                    path.remove(path.size() - 1);
                    distance = 0;
                    ItemRef<geometry.Point32, Double, Integer> lastItem = path.get(path.size() - 1);
                    ItemRef<geometry.Point32, Double, Integer> lastItem2 = path.get(path.size() - 2);
                    bestDirection = VectorMath.difference(lastItem2.getFirst(), lastItem.getFirst());
                    position1 = VectorMath.reflect(oldPosition, bestDirection,
                            lastItem2.getFirst(), bestDirection);
                    path.add(new ItemRef<>(position1, radius, PathTracer.MODE_SECOND));
                    distance += searchDistance;
                } else {
                    if (backup != null && backup.size() > path.size()) {
                        path = backup;
                    }
                    done = true;
                }
            }

            AppLog.LOGGER.debug(MESSAGES[30] + path.size() + MESSAGES[16] + bestDirection);

            ExactSample[] result = buildTraceResults(path, exactSample, out1, name, layerModel, recode, project,
                    true, directionWeight, false);
            if (result != null) {
                exactSample = result[0];
                out1 = result[1];
                if (exactSample != null)
                    AppLog.LOGGER.debug(MESSAGES[14] + exactSample.getCount() + MESSAGES[15]);
            }

        }

        // Remove the preview and hand out the final sample
        if (out1 != null) {
            layerModel.release((LayerItem) out1);
        }
        Logger logger = AppLog.LOGGER;
        String countText = !CollectionUtils.isEmpty(path) ? MESSAGES[3] + path.size() : "";
        logger.debug(MESSAGES[2] + name + MESSAGES[12] + countText);
        List<geometry.Point32> points = new ArrayList<>();
        double radiusSum = 0.0;
        for (ItemRef<geometry.Point32, Double, Integer> item : path) {
            points.add(item.getFirst());
            radiusSum += item.getSecond();
        }
        double meanRadius = radiusSum / path.size();
        if (recode && exactSample != null) {
            return exactSample;
        }
        ExactSample sample = new ExactSample(null, qa);
        sample.setFlag(false);
        sample.setPoints(points);
        sample.setLength(meanRadius, false);
        sample.setName(name, false);
        sample.finish();
        return sample;
    }

    // Collects the model's points inside a box that starts at the position and reaches
    // searchDistance along the direction, with a cross-section of three radii.
    private static List<Vertex> collectNearbyPoints(geometry.Point32 position, geometry.Vector3 direction, LayerModel layerModel, double radius,
            double searchDistance, Map<Anchor, Anchor> cc) {
        double boxHeight = radius * 3f;
        if (layerModel == null || position == null || direction == null) return null;

        AppContext6 ctx = layerModel.getContext();

        // Box frame at "position" whose axis follows the given direction.
        Frame2 boxFrame = new Frame2();
        boxFrame.setOrigin((Tuple3d) position);
        boxFrame.setDirection(direction, false);

        double hx = boxHeight;
        double hy = boxHeight;
        Geometry3 box = Geometry3.create(boxFrame, ctx,
                -hx / 2f, -hy / 2f, 0.0,
                hx / 2f, hy / 2f, searchDistance,
                "", 0.0f, false, false, false, false, false);

        List<IsolationLayer> layer = new ArrayList<>();
        layer.add(new IsolationLayer(box, ctx));
        layerModel.add(box, ctx, Isolation.ISOLATE);

        List<Vertex> nearby = LayerSampler.collect(layerModel, ctx, 2, null, 0, PickShape::new, cc);
        layerModel.release((LayerItem) box);

        return nearby;
    }

    // Tries decreasing search depths and returns the first fitted direction that stays
    // close enough to the expected direction.
    private static ItemRef<geometry.Vector3, Double, Double> findBestCandidate(geometry.Point32 position, geometry.Vector3 vector,
                                                                                List<Vertex> clumps, double radius, double stepSize, double stepSize2, int stepOptions,
                                                                                double dotProduct, boolean morph) {
        ItemRef<geometry.Vector3, Double, Double> best = null;
        for (int i = 0; i < stepOptions; i += 1) {
            double width = (stepSize - i * stepSize2) * radius;
            ItemRef<geometry.Vector3, Double, Double> result = fitPlaneCandidate(position, vector, clumps,
                     radius,  width, morph);

            if (result != null) {
                if (VectorMath.isClose((ClipItem) result.getFirst(), vector,  dotProduct, false)) {
                    best = result;
                    break;
                } else
                   AppLog.LOGGER.debug(MESSAGES[21]);
            }
        }

        return best;
    }

    // Fits a direction to the points lying up to boxRadius ahead of the position; returns it in
    // world space together with the radius and the points' largest extent along it.
    private static ItemRef<geometry.Vector3, Double, Double> fitPlaneCandidate(geometry.Point32 position, geometry.Vector3 direction,
                                                                                List<Vertex> clumps, double radius, double boxRadius, boolean morph) {
        if (CollectionUtils.isEmpty(clumps) || position == null || direction == null) return null;

        // Create a local frame from the direction vector to simplify bounds checking
        geometry.Vector3[] axes = Frame2.basis(direction, false);
        geometry.Vector3 anchor = direction;
        geometry.Vector3 frameX = axes[0];
        geometry.Vector3 frameY = axes[1];

        // Offset frame origin to search location
        Frame2 boundFrame = new Frame2();
        boundFrame.setOrigin((Tuple3d) position);
        boundFrame.setAxes(anchor, frameX, false, false);

        List<geometry.Point32> points = new ArrayList<>();
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        // Transform clump points into local space and keep those with depth within [0, boxRadius]
        for (Vertex item : clumps) {
            geometry.Point32 point2 = item.position();
            double lx = boundFrame.toLocalX((Bounded) point2);
            double ly = boundFrame.toLocalY(point2);
            double lz = boundFrame.toLocalZ(point2);
            if (lx < 0 || lx > boxRadius) continue;
            if (lx < min) min = lx;
            if (lx > max) max = lx;
            points.add(new geometry.Point32(lx, ly, lz));
        }

        List<geometry.Point32> pointPool = points;

       if (morph) {
            // Add the members of the clusters found around the unit circle
            Graph clusters = new Graph(100, radius / 10.0, points, null);
            clusters.compute();
            Set<Integer> drawn = new HashSet<>();
            for (geometry.Point2 circlePoint : UNIT_CIRCLE_DIRECTIONS) {
                GridCell placed = clusters.cellAt(0.0, radius * circlePoint.getFloatX(), radius * circlePoint.getFloatY());
                if (placed != null) {
                    drawn.add(placed.content());
                }
            }

            for (Integer bucket : drawn) {
                ClusterNode clump = clusters.node(bucket);
                if (clump == null || CollectionUtils.isEmpty(clump.members())) continue;
                pointPool.addAll(clump.members());
            }
        }

        Gaussian fitter = new DirectionFitter(radius);
        double[] start = new double[]{Math.PI / 2f, 0f}; // Initial spherical angles
        double[] target = new double[pointPool.size()];
        fitter.setMean(start);
        fitter.fit(pointPool, null, target);

        double[] fittedMean = fitter.getMean();
        if (fittedMean == null || fitter.getMax() > 1e-5) return null;

        // Convert spherical coordinates back to Cartesian
        geometry.Vector3 newDirection = DirectionFitter.toDirection(fittedMean);
        if (newDirection.x < 0) newDirection.negate(); // Ensure forward orientation

        // Largest projection of the points onto the fitted direction.
        double bestJaccard = Double.NEGATIVE_INFINITY;
        for (Point32 p : pointPool) {
            double jaccard = VectorMath.dot(p.x(), p.y(), p.z(), newDirection.x, newDirection.y, newDirection.z);
            if (jaccard > bestJaccard) {
                bestJaccard = jaccard;
            }
        }

        // Transform back to world coordinates
        geometry.Vector3 worldDirection = new geometry.Vector3(boundFrame.toWorld(newDirection.x, newDirection.y, newDirection.z));
        worldDirection.sub(boundFrame.getOrigin());
        return new ItemRef<>(worldDirection, radius, bestJaccard);
    }

    // Writes the accumulated path into the project's sample and, when asked, into a preview
    // sample shown in the model; returns both.
    private static ExactSample[] buildTraceResults(List<ItemRef<geometry.Point32, Double, Integer>> path, ExactSample target0, ExactSample target1,
            String name, LayerModel layerModel, boolean recode, Document3 project, boolean end, double millis, boolean preview) {
        if (path == null || path.size() < 2 || layerModel == null) return null;

        int minSmoothed = 5;
        double previewScale = 1.2;
        AppContext6 ctx = layerModel.getContext();
        double totalDistance = 0;
        ArrayList<geometry.Point32> path2 = new ArrayList<>();
        for (ItemRef<geometry.Point32, Double, Integer> item : path) {
            path2.add(item.getFirst());
            totalDistance += item.getSecond();
        }

        totalDistance = totalDistance / path.size();

        if (end && path.size() > minSmoothed) {
            PolygonUtil.smooth(path2, (float) (millis * totalDistance));
        }
        boolean exists = true;
        if (recode && project != null) {
            if (target0 == null) {
                exists = false;
                target0 = new ExactSample(null, ctx);
                target0.setFlag(false);
                target0.setName(name, false);
            }

            target0.setPoints(path2);
            target0.setLength(totalDistance, false);
            target0.refresh();
            target0.markChanged(ChangeType.STRUCTURE_MODIFIED, true);

            if (!exists)
                target0.attach(project, null, true, true, false, true);
        }

        if (preview) {
            if (target1 == null) {
                target1 = new ExactSample(null, ctx);
                target1.setFlag(false);
                layerModel.add(target1, ctx, Isolation.EXCLUDE);
            }

            target1.setPoints(path2);
            target1.setLength(previewScale * totalDistance, false);
            target1.finish();
        }

        return new ExactSample[]{target0, target1};
    }

    /**
     * Finds a seed sample near the origin, traces from it in both directions and joins both
     * traces into one sample attached to the project.
     *
     * @param origin Point to start the search from.
     * @param qa Context holding the level and the project.
     * @return Store with the joined sample (if any), a success flag and a message;
     *         null when the context lacks the needed data.
     */
    @Deprecated
    public static SettingsStore buildPathAnalysis(geometry.Point32 origin, AppContext6 qa) {
        double traceFactor = 1.5f;
        double radiusLimit = 0.03;
        double radiusScale = 0.002;
        int maxStep = 8;
        double minRadiusAllowance = 0.005;
        double radiusCap = 0.8;
        double minRadius = traceFactor * radiusCap;
        if (qa == null) return null;

        LevelSettings layer = qa.getLevelSettings();
        if (layer == null) return null;

        Archive levelSettings3 = layer.getLevel();
        if (levelSettings3 == null) return null;

        List<SpatialIndexBase> sources = new ArrayList<>();
        sources.add(layer.getSource());
        Document3 project = qa.getModel().getDocument(true);
        boolean recode = true;
        String dir = qa.getPath();
        Path logPath = Paths.get(dir + MESSAGES[7]);
        FileUtils2.ensureExists(logPath);

        SamplePoint seed = SnapSearch.findBestCandidate(origin, minRadius, radiusScale, radiusLimit,
                        new RadiusFilter(true, minRadiusAllowance, radiusCap),
                        qa, sources, null, false, 0, null, null, true, null, 2);

        String message  = null;

        boolean proceed = false;

        SettingsStore map = new SettingsStore();
        if (seed == null) {
            message = MESSAGES[18];
        } else {
            geometry.Vector3 direction = seed.getFrame().getDirection();
            String radius = CollectionUtils.formatNumber(seed.radius);
            String position = CollectionUtils.join(new double[] {seed.getX(), seed.getY(), seed.getZ()}, " ");
            String direction2 = CollectionUtils.join(new double[] {direction.x, direction.y, direction.z}, " ");
            message = MESSAGES[1] + radius + MESSAGES[27] + position + MESSAGES[29] + direction2;
            LayerModel layerModel = new LayerModel(levelSettings3, null, true, MESSAGES[4]);
            Map<Anchor, Anchor> cc = new HashMap<>();
            origin = new geometry.Point32(seed.getX(), seed.getY(), seed.getZ());
            direction = seed.getFrame().getDirection();

            ExactSample sample1 = tracePath(origin, direction, seed.radius, layerModel, maxStep, logPath, MESSAGES[17], cc, recode, project);

            direction.negate();

            ExactSample sample2 = tracePath(origin, direction, seed.radius, layerModel, maxStep, null, null, cc, recode, project);

            if (sample1 != null || sample2 != null) {
                List<geometry.Point32> points1 = sample1 != null ? sample1.getPoints(false) : null;
                List<geometry.Point32> points2 = sample2 != null ? sample2.getPoints(false) : null;

                // Join the backward trace (reversed) with the forward trace
                List<geometry.Point32> points = new ArrayList<>();
                if (sample1 == null) points.addAll(points2);
                else if (sample2 == null) points.addAll(points1);
                else {
                    for (int k = points2.size() - 1; k >= 0; k--) points.add(points2.get(k));
                    for (int k = 1; k < points1.size(); k++) points.add(points1.get(k));
                }

                double weight = 0;
                int maxLength = 0;
                if (sample1 != null) {
                    weight += sample1.getCount() * sample1.getWeight(false);
                    maxLength += sample1.getCount();
                }
                if (sample2 != null) {
                    weight += sample2.getCount() * sample2.getWeight(false);
                    maxLength += sample2.getCount();
                }

                weight /= maxLength;

                ExactSample result = new ExactSample(null, qa);
                result.setFlag(false);
                result.setPoints(points);
                result.setScore(weight);
                result.setLabel(MESSAGES[22], false);
                result.attach(project, "", true, true, false, true);

                if (recode) {
                    List<ExactSample> folder = new ArrayList<>();
                    if (sample1 != null) folder.add(sample1);
                    if (sample2 != null) folder.add(sample2);
                    PropertyMap mainEvent = new PropertyMap();
                    mainEvent.put(MESSAGES[26], folder);
                    mainEvent.put(MESSAGES[20], Boolean.valueOf(true));
                    AppContext3.getInstance().dispatch(mainEvent);
                }

                map.put(MESSAGES[24], result);
                message += MESSAGES[13];

                proceed = true;
            } else {
                message += MESSAGES[25];
                proceed = false;
            }

            Anchor.cleanup(cc);
        }

        map.put(MESSAGES[28], Boolean.valueOf(proceed));
        map.put((Object) MESSAGES[11], (Object) message);

        return map;
    }
}
