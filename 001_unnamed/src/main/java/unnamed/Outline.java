package unnamed;

import geometry2.DoublePoint3;
import geometry2.FloatPoint3;

import java.util.ArrayList;
import java.util.List;

import javafx.util.Pair;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// helpers on the outline of a shape: a list of points, closed when its last point joins its first
public final class Outline {

    private Outline() {
    }

    // the box around the points
    public static BoundingBox boundsOf(List<? extends Tuple3f> points) {
        BoundingBox box = new BoundingBox();
        // A null list gives the box as constructed, with nothing included.
        if (points != null) {
            for (Tuple3f p : points)
                box.include(p);
        }
        return box;
    }

    public static BoundingBox fromPoints(List<? extends Tuple3f> points) {
        return boundsOf(points);
    }

    // the edge nearest to the point; null for an outline of fewer than two points
    public static NearestEdge nearestEdge(Tuple3d point, List<? extends Tuple3f> points, boolean closed) {
        if (point == null || points == null || points.size() < 2)
            return null;
        // A closed outline has one more edge, from the last point back to the first; the modulo
        // below supplies that end.
        int edges = closed ? points.size() : points.size() - 1;
        int best = -1;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < edges; i++) {
            Tuple3f a = points.get(i);
            Tuple3f b = points.get((i + 1) % points.size());
            double d = distanceToSegment(point, a, b);
            // Strict less-than: when distances are equal, the first edge found wins.
            if (d < bestDistance) {
                bestDistance = d;
                best = i;
            }
        }
        if (best < 0)
            return null;
        // The ends are copied into new FloatPoint3 instances.
        return new NearestEdge(best, new FloatPoint3(points.get(best)), new FloatPoint3(points.get((best + 1) % points.size())));
    }

    // the segment that lies at the given length along the open outline, and how far into it: (index of its first point, distance from that point); null past the end
    public static Pair<Integer, Double> findSegment(List<? extends Tuple3f> points, double position) {
        if (points == null || position < 0)
            return null;
        double walked = 0.0;
        // Only the open outline is walked, so a closing edge is never counted; an empty or
        // one-point list returns null.
        for (int i = 0; i + 1 < points.size(); i++) {
            double length = length(points.get(i), points.get(i + 1));
            // A position exactly on a joint belongs to the earlier segment: for
            // (0,0,0),(1,0,0),(1,2,0), position 1 gives (0, 1.0) and position 2 gives (1, 1.0).
            if (position <= walked + length)
                return new Pair<>(i, position - walked);
            walked += length;
        }
        return null;
    }

    // the points where the plane through the point, across the given direction, cuts the outline
    public static List<DoublePoint3> collectNear(List<? extends Tuple3f> points, boolean closed, Tuple3d point, Tuple3d normal) {
        List<DoublePoint3> result = new ArrayList<>();
        if (points == null || points.isEmpty() || point == null || normal == null)
            return result;
        int edges = closed ? points.size() : points.size() - 1;
        // With no edge at all (an open outline of one point), that point counts as a cut when it
        // lies on the plane.
        if (edges == 0 && side(points.get(0), point, normal) == 0.0)
            result.add(new DoublePoint3(points.get(0).x, points.get(0).y, points.get(0).z));
        for (int i = 0; i < edges; i++) {
            Tuple3f a = points.get(i);
            Tuple3f b = points.get((i + 1) % points.size());
            double da = side(a, point, normal);
            double db = side(b, point, normal);
            // A vertex on the plane is added only as the start of its edge, so a point shared by
            // two edges is not added twice.
            if (da == 0.0) {
                result.add(new DoublePoint3(a.x, a.y, a.z));
            } else if (da * db < 0.0) {
                // t is the fraction along a to b where the sign changes: da 2 and db -6 give t
                // 0.25.
                double t = da / (da - db);
                result.add(new DoublePoint3(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z)));
            } else if (db == 0.0 && !closed && i == edges - 1) {
                result.add(new DoublePoint3(b.x, b.y, b.z));
            }
        }
        return result;
    }

    private static double side(Tuple3f p, Tuple3d origin, Tuple3d normal) {
        // This is the signed distance scaled by the normal's length; callers use only its sign,
        // its exact zero and its ratios.
        return (p.x - origin.x) * normal.x + (p.y - origin.y) * normal.y + (p.z - origin.z) * normal.z;
    }

    private static double length(Tuple3f a, Tuple3f b) {
        double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    private static double distanceToSegment(Tuple3d p, Tuple3f a, Tuple3f b) {
        double abx = b.x - a.x, aby = b.y - a.y, abz = b.z - a.z;
        double apx = p.x - a.x, apy = p.y - a.y, apz = p.z - a.z;
        double lengthSquared = abx * abx + aby * aby + abz * abz;
        // A zero-length edge is measured to its first point.
        double t = lengthSquared == 0.0 ? 0.0 : (apx * abx + apy * aby + apz * abz) / lengthSquared;
        // Clamping to 0..1 measures to the nearer end when the foot of the perpendicular falls
        // outside the segment.
        t = Math.max(0.0, Math.min(1.0, t));
        double dx = apx - t * abx, dy = apy - t * aby, dz = apz - t * abz;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
