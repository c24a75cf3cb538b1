/*
 * Computes 2D convex hulls by gift wrapping and builds on them in four ways: returning hull
 * points, thinning a point set with a box test before hulling, trimming near-duplicate and
 * collinear hull vertices into a polygon, and hulling 3D points after projecting them onto a
 * plane. Each public path goes through convexHull, which returns indices into the list it was
 * given. Callers that hull a derived list therefore map those indices back to the original list.
 * Failures come back as null rather than as exceptions, because the hull code logs any exception
 * and returns null.
 */
package unnamed;

import geometry.DoubleVector2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.BiPredicate;

import geometry.Direction;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Point22;

public class PolygonHull {

    /**
     * Hulls the points and then simplifies the hull with filterPolygon. A missing hull, or one
     * with two or fewer indices, yields null, as does any simplification that leaves fewer than
     * three vertices.
     */
    public static List<Integer> extractPolygon(List<Point22> screenPoints) {
        List<Integer> hullIndices = convexHull(screenPoints);
        List<Integer> polygon = null;

        if (hullIndices == null || hullIndices.size() <= 2) {
            return polygon;
        }

        polygon = filterPolygon(hullIndices, screenPoints);

        return polygon;
    }

    private static List<Integer> filterPolygon(List<Integer> hullIndices, List<Point22> screenPoints) {
        List<Integer> result = new ArrayList<>();
        Point22 lastKnownPoint;

        // Walks the hull in order and drops a vertex lying within EPSILON of the comparison point.
        // The comparison point is refreshed from the tail of result just before each accepted
        // index is appended, so it is the previously accepted vertex, not the one just added.
        result.add(hullIndices.get(0));
        lastKnownPoint = screenPoints.get(result.get(result.size() - 1));

        for (int i = 1; i < hullIndices.size(); i++) {
            Point22 point = screenPoints.get(hullIndices.get(i));
            double squareDist = (point.x - lastKnownPoint.x) * (point.x - lastKnownPoint.x) + (point.y - lastKnownPoint.y) * (point.y - lastKnownPoint.y);

            if (squareDist > Constants.EPSILON * Constants.EPSILON) {
                lastKnownPoint = screenPoints.get(result.get(result.size() - 1));
                result.add(hullIndices.get(i));
            }
        }

        // The hull does not repeat its start, but the last kept vertex can land on the first one;
        // if they are within EPSILON, the last is dropped so the ring has no zero-length closing
        // edge.
        Point22 lastPoint = screenPoints.get(result.get(0));
        Point22 firstPoint = screenPoints.get(result.get(result.size() - 1));
        double distance = (firstPoint.x - lastPoint.x) * (firstPoint.x - lastPoint.x) + (firstPoint.y - lastPoint.y) * (firstPoint.y - lastPoint.y);

        if (distance < Constants.EPSILON * Constants.EPSILON) {
            result.remove(result.size() - 1);
        }

        if (result.size() <= 2) {
            return null;
        }

        List<DoubleVector2> edgeDirs = new ArrayList<>();

        // Unit direction of the edge from vertex i to the next vertex, wrapping the last back to
        // the first, so edgeDirs holds one entry per vertex.
        for (int i = 0; i < result.size(); i++) {
            Point22 p0 = screenPoints.get(result.get(i));
            Point22 p1 = screenPoints.get(result.get((i + 1) % result.size()));
            DoubleVector2 dir = new DoubleVector2(p1.x - p0.x, p1.y - p0.y);

            dir.normalize();
            edgeDirs.add(dir);
        }

        List<Boolean> keepEdge = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            keepEdge.add(true);
        }

        // Vertex i joins edge i-1 and edge i. When their unit directions have an absolute dot
        // above 1-EPSILON, the edges are nearly parallel or opposite and the vertex is dropped.
        // For example, (0,0),(1,0),(2,0) give edges (1,0),(1,0) with dot 1, so (1,0) goes. Vertex
        // 0 is never tested because the loop starts at 1, and every flag is computed against the
        // unfiltered edges.
        for (int i = 1; i < edgeDirs.size(); i++) {
            if (Math.abs(VectorMath.dot2(edgeDirs.get(i - 1), edgeDirs.get(i))) > 1 - Constants.EPSILON) {
                keepEdge.set(i, false);
            }
        }

        List<Integer> p = new ArrayList<>();

        for (int i = 0; i < result.size(); i++) {
            if (keepEdge.get(i)) {
                p.add(result.get(i));
            }
        }

        // Fewer than three vertices left after dropping collinear ones do not form a polygon, so
        // the result is null.
        if (p.size() <= 2) {
            return null;
        }

        return p;
    }

    // Discards inner points before computing the hull
    public static List<Integer> prefilteredHullIndices(List<Point22> screenPoints) {
        if (screenPoints == null) {
            return null;
        }

        // discardInnerPoints returns indices into screenPoints in input order. The hull is
        // computed on the reduced list, so its indices refer to filteredPoints.
        List<Integer> innerPointIndices = discardInnerPoints(screenPoints);
        List<Point22> filteredPoints = new ArrayList<>();

        for (int i : innerPointIndices) {
            filteredPoints.add(screenPoints.get(i));
        }

        List<Integer> hull = convexHull(filteredPoints);

        if (hull == null) {
            return null;
        }

        List<Integer> convexHullPoints = new ArrayList<>();

        // Maps each hull index back through innerPointIndices to an index in screenPoints.
        for (int hh : hull) {
            convexHullPoints.add(innerPointIndices.get(hh));
        }

        return convexHullPoints;
    }

    public static List<DoublePoint3> projectPoints(List<?> geometry23Transformed, DoublePoint3 screenCenter) {
        // projectionCenter is derived from the geometry's center, screenCenter and this distance.
        // The unit vector from screenCenter to projectionCenter serves as the plane normal, and
        // the frame's axes supply the 2D coordinates.
        double distance = 1.0;
        DoublePoint3 projectionCenter = VectorMath.pointTowards(GeometryLists.center(geometry23Transformed), screenCenter, distance);
        DoubleVector3 viewDirection = new DoubleVector3(projectionCenter.x - screenCenter.x, projectionCenter.y - screenCenter.y, projectionCenter.z - screenCenter.z);

        viewDirection.normalize();

        Projection frame = new Projection();

        frame.setNormal(viewDirection, false);

        Direction axisX = frame.getXAxis();
        Direction axisY = frame.getYAxis();
        List<Point22> planePoints = new ArrayList<>();
        BiPredicate coordinates = CoordinateReaders.forList(geometry23Transformed);

        // A null reader ends the whole projection with null before any point is read.
        if (coordinates == null) {
            return null;
        }

        // This single buffer is shared by every read, both in the projection loop and when the
        // hull points are collected.
        double[] xyz = new double[3];

        // Project every readable point onto the plane and express it in the plane's axes
        geometry23Transformed.forEach(o -> {
            if (coordinates.test(o, xyz)) {
                DoublePoint3 onPlane = VectorMath.intersectPlane(new DoublePoint3(xyz), projectionCenter, viewDirection, screenCenter);
                DoubleVector3 offset = new DoubleVector3(onPlane.x - projectionCenter.x, onPlane.y - projectionCenter.y, onPlane.z - projectionCenter.z);
                // u and v are the offset of the plane point from projectionCenter, measured along
                // the frame's X and Y axes.
                double u = VectorMath.dot3(offset, axisX);
                double v = VectorMath.dot3(offset, axisY);

                planePoints.add(new Point22(u, v));
            }
        });

        List<Integer> hull = convexHull(planePoints);

        if (hull == null) {
            return null;
        }

        List<DoublePoint3> result = new ArrayList<>();

        // Hull indices point into planePoints but are used here to fetch elements of the input
        // list, so the two line up only when every element was readable. The 3D coordinates are
        // re-read from the input rather than taken from the plane.
        for (int i : hull) {
            if (coordinates.test(geometry23Transformed.get(i), xyz)) {
                result.add(new DoublePoint3(xyz));
            }
        }

        return result;
    }

    /**
     * Works like convexHull but returns the hull's points instead of their indices, in hull order.
     */
    public static List<Point22> hullPoints(List<Point22> screenPoints) {
        if (screenPoints == null) {
            return null;
        }

        List<Integer> indices = convexHull(screenPoints);

        if (indices == null) {
            return null;
        }

        List<Point22> result = new ArrayList<>();

        for (int i : indices) {
            result.add(screenPoints.get(i));
        }

        return result;
    }

    /**
     * Calculates the convex hull of a point cloud as point indices.
     */
    public static List<Integer> convexHull(List<Point22> points) {
        // Gift wrapping: start at the lowest point, then repeatedly pick the available point that
        // turns least from the current edge direction, until the start point is picked again. Any
        // exception thrown inside, including one from an index of -1, is logged and turned into a
        // null return.
        try {
            List<Integer> result = null;

            if (points == null) {
                return result;
            }

            result = new ArrayList<Integer>();

            // For degenerate cases of two, three points
            if (points.size() <= 3) {
                // Up to three points are returned as 0..size-1 in input order, unsorted; an empty
                // list gives an empty result.
                for (int i = 0; i < points.size(); i++) {
                    Point22 point = points.get(i);

                    result.add(i);
                }

                return result;
            }

            // Get a starting point for building the hull
            // Choose the first bottom most point in the point set
            int index = -1;
            double ymin = Double.MAX_VALUE;

            // The strict comparison keeps the first of several points that share the lowest y.
            for (int i = 0; i < points.size(); i++) {
                if (points.get(i).y < ymin) {
                    ymin = points.get(i).y;
                    index = i;
                }
            }

            result.add(index);

            // Flags for points not yet taken into the hull
            List<Boolean> bLeft = new ArrayList<Boolean>();

            // The start point is never cleared from these flags, so the main loop can select it
            // again and close the ring.
            for (int j = 0; j < points.size(); j++) {
                bLeft.add(true);
            }

            // Second vertex: among points not at p0, the one whose unit direction from p0 has the
            // largest x, that is, the smallest angle from +x. Because p0 is lowest, every
            // direction has y >= 0, so the walk runs counterclockwise when y points up. For
            // example, from (0,0), the point (1,0) gives x = 1 and beats (1,1) at 0.707.
            int ind1 = index;
            double xmax = Double.NEGATIVE_INFINITY;
            index = -1;
            Point22 p0 = points.get(ind1);

            for (int j = 0; j < points.size(); j++) {
                if (j == ind1) {
                    continue;
                }

                // Get point
                Point22 point = points.get(j);
                // Form point vector from p0
                DoubleVector2 vec = new DoubleVector2(point.x - p0.x, point.y - p0.y);

                // Check vector length
                if (vec.lengthSquared() == 0) {
                    continue;
                }

                // Normalize
                vec.normalize();

                // Compare vector
                if (vec.x > xmax) {
                    // Get new x-max
                    xmax = vec.x;
                    // Get index
                    index = j;
                }
            }

            int ind2 = index;

            // Every other point coincides with p0, so no hull can be formed.
            if (ind2 == -1) {
                return null;
            }

            // Remove point from left points
            bLeft.set(ind2, false);
            result.add(ind2);

            // Set current point and current index
            int iCurr = ind1;
            Point22 pCurrent = points.get(iCurr);
            int iNext = ind2;
            Point22 pNext = points.get(iNext);
            // Stop criteria
            boolean bComplete = false;

            while (!bComplete) {
                DoubleVector2 vecCurr = new DoubleVector2(pNext.x - pCurrent.x, pNext.y - pCurrent.y);

                vecCurr.normalize();

                double cosn = Double.NEGATIVE_INFINITY;
                index = -1;

                // Picks the available point whose unit direction from pNext has the largest dot
                // with the last edge, which is the smallest turn. Continuing the square
                // (0,0),(1,0),(1,1),(0,1) from edge (1,0) at (1,0): (1,1) scores 0, (0,1) scores
                // -0.707 and (0,0) scores -1, so (1,1) comes next. Ties keep the lowest index, and
                // points sitting at pNext are skipped.
                for (int j = 0; j < points.size(); j++) {
                    // Continue if already in result
                    if (bLeft.get(j) == false) {
                        continue;
                    }

                    Point22 point = points.get(j);
                    // Form next vector
                    DoubleVector2 vec = new DoubleVector2(point.x - pNext.x, point.y - pNext.y);

                    // Check the vector
                    if (vec.lengthSquared() == 0) {
                        continue;
                    }

                    // Normalize
                    vec.normalize();

                    double dot = VectorMath.dot2(vecCurr, vec);

                    if (dot > cosn) {
                        cosn = dot;
                        index = j;
                    }
                }

                // See if we've come the circle
                if (index == ind1) {
                    bComplete = true;

                    break;
                }

                // Add
                bLeft.set(index, false);
                result.add(index);

                // Update
                iCurr = iNext;
                pCurrent = points.get(iCurr);
                iNext = index;
                pNext = points.get(iNext);
            }

            return result;
        } catch (Exception e) {
            Log.logger.error(Log.stackTrace(e));
        }

        return null;
    }

    /**
     * Discard points that are definitely inner
     *
     * @param screenPoints
     *            Input point set
     * @return List of point indices
     */
    private static List<Integer> discardInnerPoints(List<Point22> screenPoints) {
        /** limit coordinates */
        double ul = 0;
        double ur = 0;
        double ll = 0;
        double lr = 0;

        /** Candidate point indices */
        List<Integer> discardedPoints = new ArrayList<>();

        /** Directional points 0-3 */
        Point22[] directionalPoints = new Point22[4];

        for (int i = 0; i < 4; i++) {
            directionalPoints[i] = new Point22();
        }

        /** Directional vectors 0-1 (pos, neg) */
        DoubleVector2[] directionalVectors = new DoubleVector2[2];

        DoubleVector2 posVec = new DoubleVector2(1, 1);

        posVec.normalize();
        directionalVectors[0] = posVec;

        DoubleVector2 negVec = new DoubleVector2(1, -1);

        negVec.normalize();
        directionalVectors[1] = negVec;

        /** First point ? */
        boolean bFirst = true;

        int index = 0;

        // Single pass: each point outside the current box becomes a candidate and may replace one
        // of four tracked points, after which the box is recomputed from them. The first point is
        // always a candidate and seeds all four trackers. The box it gives has zero width, so the
        // strict test rejects nothing until later points widen it.
        for (Point22 screenPoint : screenPoints) {
            double w = screenPoint.x + screenPoint.y;
            double s = screenPoint.x - screenPoint.y;

            // Get the first point
            if (bFirst) {
                directionalPoints[0].set(screenPoint);
                directionalPoints[1].set(screenPoint);
                directionalPoints[2].set(screenPoint);
                directionalPoints[3].set(screenPoint);
                ul = screenPoint.x;
                ur = screenPoint.x;
                ll = screenPoint.y;
                lr = screenPoint.y;
                discardedPoints.add(index);
                bFirst = false;
                index++;

                continue;
            }

            // Check the containing bounds
            if (screenPoint.x > ul && screenPoint.x < ur && screenPoint.y > ll && screenPoint.y < lr) {
                // Most likely inner point
                index++;

                continue;
            }
            // If it is not already inner, add it
            discardedPoints.add(index);

            // Select direction for converging
            // Check 1 on positive direction points
            double dotproduct = s;

            // Tracker 0 keeps the largest x-y seen so far; tracker 2 below keeps the smallest.
            if (dotproduct > directionalPoints[0].x - directionalPoints[0].y)  {
                directionalPoints[0].set(screenPoint);
            }

            // Check 1 on negative direction points
            dotproduct = w;

            // Trackers 1 and 3 are replaced when the point's x+y rises above, or falls below, the
            // stored point's x-y.
            if (dotproduct > directionalPoints[1].x - directionalPoints[1].y) {
                directionalPoints[1].set(screenPoint);
            }

            // Check 2 on negative direction points
            dotproduct = s;

            if (dotproduct < directionalPoints[2].x - directionalPoints[2].y) {
                directionalPoints[2].set(screenPoint);
            }

            // Check 2 on negative boundary
            dotproduct = w;

            if (dotproduct < directionalPoints[3].x - directionalPoints[3].y) {
                directionalPoints[3].set(screenPoint);
            }

            // Box bounds: x lies between the larger x of trackers 2 and 3 and the smaller x of
            // trackers 0 and 1. y lies between the larger y of trackers 0 and 3 and the smaller y
            // of trackers 1 and 2. When a lower bound reaches its upper bound, the box is empty.
            ul = Math.max(directionalPoints[2].x, directionalPoints[3].x);
            ur = Math.min(directionalPoints[0].x, directionalPoints[1].x);
            ll = Math.max(directionalPoints[0].y, directionalPoints[3].y);
            lr = Math.min(directionalPoints[1].y, directionalPoints[2].y);
            index++;
        }

        List<Integer> result = new ArrayList<>();

        // The box settles only after the last point, so earlier candidates are tested again and
        // any now strictly inside are dropped; the survivors keep input order.
        for (int i : discardedPoints) {
            Point22 point = screenPoints.get(i);

            if (point.x > ul && point.x < ur && point.y > ll && point.y < lr) {
                continue;
            } else {
                result.add(i);
            }
        }

        discardedPoints.clear();

        return result;
    }

}
