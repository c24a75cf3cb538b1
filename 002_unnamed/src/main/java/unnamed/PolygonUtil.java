package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Point3;
import geometry.Point3f;
import geometry.Vector3;

public final class PolygonUtil {

    private PolygonUtil() {
    }

    /**
     * Walks backwards from start with wrap-around: n = 4, start = 1 gives indices 1, 0, 3, 2. The
     * double modulo keeps a negative remainder inside 0..n-1.
     */
    public static List<Point3f> reverse(List<Point3f> points, int start) {
        int n = points.size();
        List<Point3f> result = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            result.add(points.get(((start - i) % n + n) % n));
        }
        return result;
    }

    /**
     * Newell's method, which also works for concave or slightly non-planar rings; a degenerate
     * ring returns the zero vector unnormalized.
     */
    public static Vector3 normal(List<Point3f> points) {
        double nx = 0, ny = 0, nz = 0;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            Point3f a = points.get(i);
            Point3f b = points.get((i + 1) % n);
            nx += (a.y - b.y) * (a.z + b.z);
            ny += (a.z - b.z) * (a.x + b.x);
            nz += (a.x - b.x) * (a.y + b.y);
        }
        Vector3 normal = new Vector3(nx, ny, nz);
        if (normal.lengthSquared() > 0) normal.normalize();
        return normal;
    }

    /**
     * Closed ring: includes the edge from the last point back to the first.
     */
    public static double perimeter(List<Point3f> points) {
        double length = 0;
        int n = points.size();
        for (int i = 0; i < n; i++) {
            length += points.get(i).distance(points.get((i + 1) % n));
        }
        return length;
    }

    /**
     * Mean of x and y only, z is dropped; an empty list gives (0, 0) because n is at least 1.
     */
    public static Point3 centroid(List<Point3f> points) {
        double x = 0, y = 0;
        for (Point3f p : points) {
            x += p.x;
            y += p.y;
        }
        int n = Math.max(1, points.size());
        return new Point3(x / n, y / n);
    }

    /**
     * Each interior point becomes the mean of all points within radius along the path; the ends
     * stay fixed. Results are buffered so every mean uses unsmoothed positions, and count is at
     * least 1 because a point is within radius of itself.
     */
    public static void smooth(List<? extends org.jogamp.vecmath.Point3d> path, float radius) {
        int n = path.size();
        if (n < 3 || radius <= 0) return;
        double[] along = new double[n];
        for (int i = 1; i < n; i++) {
            along[i] = along[i - 1] + path.get(i).distance(path.get(i - 1));
        }
        double[][] smoothed = new double[n][3];
        for (int i = 1; i < n - 1; i++) {
            double sx = 0, sy = 0, sz = 0;
            int count = 0;
            for (int j = 0; j < n; j++) {
                if (Math.abs(along[j] - along[i]) <= radius) {
                    sx += path.get(j).x;
                    sy += path.get(j).y;
                    sz += path.get(j).z;
                    count++;
                }
            }
            smoothed[i][0] = sx / count;
            smoothed[i][1] = sy / count;
            smoothed[i][2] = sz / count;
        }
        for (int i = 1; i < n - 1; i++) {
            path.get(i).set(smoothed[i]);
        }
    }
}
