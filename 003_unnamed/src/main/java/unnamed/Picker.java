package unnamed;

import java.util.List;

import geom.Point32;

// a pick made in a 3D view: the mouse position (x, y) in the view and the view it was made in
public class Picker {
    public final int x;
    public final int y;
    public final ComponentHost view;

    public Picker(int x, int y, ComponentHost view) {
        this.x = x;
        this.y = y;
        this.view = view;
    }

    // the index of the point nearest to the mouse within the tolerance, -1 when none is (DistanceCalc's search)
    public static int nearest(int x, int y, List<?> points, Object skip, AppearanceProvider view, double tolerance) {
        return DistanceCalc.nearestIndex(x, y, points, skip, view, tolerance);
    }

    // whether the point, as the view shows it, lies within the tolerance (pixels) of the path through the points,
    // each moved by the origin (when given); closed, the last point joins the first; the skipped point is left out
    public static boolean pickPath(Point32 point, List<Point32> path, Object skip, boolean closed, AppearanceProvider view,
            Point32 origin, double tolerance, Layer layer) {
        // The probe point is projected without the origin; only the path points are moved by it.
        double[] p = toScreen(point, null, view);
        // Fewer than two points give no segment, so nothing is picked.
        if (p == null || path == null || path.size() < 2) {
            return false;
        }
        // An open path of n points has n-1 segments; a closed one adds the segment from the last
        // point back to the first. For example, 4 points give 3 or 4 segments.
        int count = closed ? path.size() : path.size() - 1;
        for (int i = 0; i < count; i++) {
            Point32 a = path.get(i);
            Point32 b = path.get((i + 1) % path.size());
            // A segment touching the skipped point (by equals) or a null point is dropped, while
            // its neighbours still count.
            if (a == null || b == null || (skip != null && (skip.equals(a) || skip.equals(b)))) {
                continue;
            }
            double[] sa = toScreen(a, origin, view);
            double[] sb = toScreen(b, origin, view);
            // A point the view cannot project leaves its segment out.
            if (sa != null && sb != null && segmentDistance(p, sa, sb) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    // whether the two points lie within the tolerance (pixels) of each other as the view shows them
    public static boolean pickAt(Point32 point, Point32 target, AppearanceProvider view, double tolerance, Layer layer) {
        double[] p = toScreen(point, null, view);
        double[] t = toScreen(target, null, view);
        // A distance equal to the tolerance still picks.
        return p != null && t != null && Math.hypot(p[0] - t[0], p[1] - t[1]) <= tolerance;
    }

    // whether the point lies within the tolerance (pixels) of the line from start to end (moved by the origin)
    public static boolean pickRange(Point32 point, Point32 start, Point32 end, Object skip, boolean inclusive,
            AppearanceProvider view, Point32 origin, double tolerance, Layer layer) {
        double[] p = toScreen(point, null, view);
        double[] a = toScreen(start, origin, view);
        double[] b = toScreen(end, origin, view);
        if (p == null || a == null || b == null) {
            return false;
        }
        double d = segmentDistance(p, a, b);
        // inclusive decides whether a distance exactly at the tolerance picks.
        return inclusive ? d <= tolerance : d < tolerance;
    }

    // whether the point lies in the screen box spanned by start and end (moved by the origin), widened by the tolerance
    public static boolean pickRangeFill(Point32 point, Point32 start, Point32 end, Object skip, boolean inclusive,
            AppearanceProvider view, Point32 origin, double tolerance, Layer layer) {
        double[] p = toScreen(point, null, view);
        double[] a = toScreen(start, origin, view);
        double[] b = toScreen(end, origin, view);
        if (p == null || a == null || b == null) {
            return false;
        }
        // The distance outside the box along each axis, negative inside. For a box with x from 10
        // to 20, p.x 25 gives 5 and p.x 15 gives -5.
        double dx = Math.max(Math.min(a[0], b[0]) - p[0], p[0] - Math.max(a[0], b[0]));
        double dy = Math.max(Math.min(a[1], b[1]) - p[1], p[1] - Math.max(a[1], b[1]));
        // The larger of the two distances, so the box grows by the tolerance on every side with
        // square corners.
        double d = Math.max(dx, dy);
        return inclusive ? d <= tolerance : d < tolerance;
    }

    private static double[] toScreen(Point32 point, Point32 origin, AppearanceProvider view) {
        if (point == null || view == null) {
            return null;
        }
        // Copied so that adding the origin leaves the caller's point unchanged.
        Point32 p = new Point32(point);
        if (origin != null) {
            p.add(origin);
        }
        Point32 s = view.project(p);
        return s == null ? null : new double[] { s.x, s.y };
    }

    private static double segmentDistance(double[] p, double[] a, double[] b) {
        double dx = b[0] - a[0];
        double dy = b[1] - a[1];
        double len2 = dx * dx + dy * dy;
        // t is the foot of the perpendicular along a to b, clamped to 0..1 to stay on the segment;
        // a zero-length segment measures to a. For example, a (0,0), b (10,0) and p (15,3) give t
        // 1 and a distance of about 5.83.
        double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p[0] - a[0]) * dx + (p[1] - a[1]) * dy) / len2));
        return Math.hypot(a[0] + t * dx - p[0], a[1] + t * dy - p[1]);
    }
}
