package unnamed;

import geom.Point32;
import geom.Vector3;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// geometry over lists of points: a polygon's normal, a centroid, a reversed winding, a simplified polyline
public class ListMath {

    // the unit normal of the polygon through the points (Newell's method); a zero vector for fewer than three points
    public static Vector3 normalOf(List<? extends Tuple3f> points) {
        Vector3 normal = new Vector3(0, 0, 0);
        int n = points.size();
        if (n < 3)
            return normal;
        for (int i = 0; i < n; i++) {
            Tuple3f a = points.get(i);
            // The modulo closes the polygon by pairing the last point with the first.
            Tuple3f b = points.get((i + 1) % n);
            normal.x += (a.y - b.y) * (a.z + b.z);
            normal.y += (a.z - b.z) * (a.x + b.x);
            // Right-hand rule: (0,0,0), (1,0,0), (0,1,0) give (0,0,1).
            normal.z += (a.x - b.x) * (a.y + b.y);
        }
        // Collinear or coincident points sum to zero length. Skipping normalize then avoids
        // dividing by zero.
        if (normal.length() > 0)
            normal.normalize();
        return normal;
    }

    // the length of the polyline through the points: the distances between neighbours summed (a path's total, GUESS)
    public static double sum(List<? extends Tuple3f> points) {
        double total = 0;
        for (int i = 1; i < points.size(); i++) {
            Tuple3f a = points.get(i - 1);
            Tuple3f b = points.get(i);
            double dx = b.x - a.x;
            double dy = b.y - a.y;
            double dz = b.z - a.z;
            total += Math.sqrt(dx * dx + dy * dy + dz * dz);
        }
        return total;
    }

    // the mean of the points, which are float or double triples
    public static Point32 centroid(List<?> points) {
        Point32 c = new Point32(0, 0, 0);
        int count = 0;
        for (Object p : points) {
            if (p instanceof Tuple3d t) {
                c.x += t.x;
                c.y += t.y;
                c.z += t.z;
                count++;
            } else if (p instanceof Tuple3f t) {
                c.x += t.x;
                c.y += t.y;
                c.z += t.z;
                count++;
            }
        }
        if (count > 0)
            c.scale(1.0 / count);
        return c;
    }

    // the polygon with its winding reversed, beginning at the point at start
    public static <T> List<T> rotated(List<T> points, int start) {
        int n = points.size();
        List<T> result = new ArrayList<>(n);
        for (int i = 0; i < n; i++)
            result.add(points.get(Math.floorMod(start - i, n)));
        return result;
    }

    // drops the points of the polyline that lie within tolerance of the line through their kept neighbours (Douglas-Peucker)
    public static <T extends Tuple3d> void simplify(List<T> points, float tolerance) {
        int n = points.size();
        if (n < 3)
            return;
        boolean[] keep = new boolean[n];
        // Both ends are always kept.
        keep[0] = true;
        keep[n - 1] = true;
        markKept(points, 0, n - 1, tolerance, keep);
        List<T> kept = new ArrayList<>();
        for (int i = 0; i < n; i++)
            if (keep[i])
                kept.add(points.get(i));
        // Edited in place, so the list must be modifiable.
        points.clear();
        points.addAll(kept);
    }

    private static <T extends Tuple3d> void markKept(List<T> points, int first, int last, float tolerance, boolean[] keep) {
        if (last - first < 2)
            return;
        int farthest = -1;
        // Starting at the tolerance keeps only points strictly farther than it.
        double max = tolerance;
        for (int i = first + 1; i < last; i++) {
            double d = distanceToSegment(points.get(i), points.get(first), points.get(last));
            if (d > max) {
                max = d;
                farthest = i;
            }
        }
        if (farthest < 0)
            return;
        keep[farthest] = true;
        markKept(points, first, farthest, tolerance, keep);
        markKept(points, farthest, last, tolerance, keep);
    }

    private static double distanceToSegment(Tuple3d p, Tuple3d a, Tuple3d b) {
        double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        double len2 = dx * dx + dy * dy + dz * dz;
        // Equal ends give t = 0, which is the distance to a.
        double t = len2 == 0 ? 0 : ((p.x - a.x) * dx + (p.y - a.y) * dy + (p.z - a.z) * dz) / len2;
        // Clamping measures to the segment, not the infinite line, so points beyond an end use
        // that end.
        t = Math.max(0, Math.min(1, t));
        double ex = a.x + t * dx - p.x, ey = a.y + t * dy - p.y, ez = a.z + t * dz - p.z;
        return Math.sqrt(ex * ex + ey * ey + ez * ez);
    }
}
