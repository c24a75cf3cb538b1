package unnamed;

import geometry2.FloatPoint3;
import geometry2.Matrix4Buffer;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple2d;

/* Distances on the screen, in pixels */
public class ScreenDistance {

    /* From the screen position to an edge {start, end}: the edge's points are taken through the matrix
       (null: as they are) and projected by the view; infinite where the view cannot project them */
    public static double toEdge(Tuple2d screen, FloatPoint3[] edge, Matrix4Buffer transform, AppearanceProvider view) {
        if (edge == null || edge.length < 2 || edge[0] == null || edge[1] == null || view == null) {
            return Double.POSITIVE_INFINITY;
        }
        // New points, so whatever the transform does to a and b leaves the edge's own points as
        // they are.
        Point3d a = new Point3d(edge[0].x, edge[0].y, edge[0].z);
        Point3d b = new Point3d(edge[1].x, edge[1].y, edge[1].z);
        if (transform != null) {
            transform.transform(a);
            transform.transform(b);
        }
        geom.Point32 p = view.project(a);
        geom.Point32 q = view.project(b);
        // If either end cannot be projected, the edge cannot be picked at all.
        if (p == null || q == null) {
            return Double.POSITIVE_INFINITY;
        }
        double dx = q.x - p.x;
        double dy = q.y - p.y;
        double lengthSquared = dx * dx + dy * dy;
        // t is where the nearest point lies along p to q, 0 at p and 1 at q; a zero-length edge
        // measures to p.
        double t = lengthSquared == 0 ? 0 : ((screen.x - p.x) * dx + (screen.y - p.y) * dy) / lengthSquared;
        // Beyond an end the distance is to that end, e.g. t = 1.4 becomes 1, the distance to q.
        t = Math.max(0, Math.min(1, t));
        double ex = screen.x - (p.x + t * dx);
        double ey = screen.y - (p.y + t * dy);
        return Math.sqrt(ex * ex + ey * ey);
    }
}
