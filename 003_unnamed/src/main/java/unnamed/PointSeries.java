package unnamed;

import geom.Coord;
import geom.Point3;
import geom.Vec2;
import geom.Vector2D;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple2d;

/**
 * A series of points in the plane; only x and y of each point are kept and used.
 */
public class PointSeries {
    private final List<Point3> points;

    // the points in order: grid cells (Coord) or planar points
    public PointSeries(List<?> points) {
        // An empty series is refused, so getStart, getEnd and the centroid always have a point and
        // never divide by zero.
        if (points == null || points.isEmpty()) {
            throw new IllegalArgumentException("A point series needs at least one point");
        }
        this.points = new ArrayList<>(points.size());
        for (Object p : points) {
            if (p instanceof Coord c) {
                this.points.add(new Point3(c.x, c.y));
            } else {
                // Anything that is not a Coord must be a Tuple2d, or the cast throws a
                // ClassCastException.
                this.points.add(new Point3((Tuple2d) p));
            }
        }
    }

    public Vec2 getStart() {
        Point3 c = points.get(0);
        return new Vec2(c.x, c.y);
    }

    public Vec2 getEnd() {
        Point3 c = points.get(points.size() - 1);
        return new Vec2(c.x, c.y);
    }

    // ends of the series' spread along its principal axis (the direction of largest spread) through its centroid
    public Point3 getMajorStart() {
        return extent(true, false);
    }

    public Point3 getMajorEnd() {
        return extent(true, true);
    }

    // ends of the series' spread across its principal axis
    public Point3 getMinorStart() {
        return extent(false, false);
    }

    public Point3 getMinorEnd() {
        return extent(false, true);
    }

    // the unit direction of the principal axis
    public Vector2D getAxis() {
        // The centroid and the angle are worked out again on every call; nothing is cached.
        double angle = principalAngle(centroid());
        return new Vector2D(Math.cos(angle), Math.sin(angle));
    }

    private Point3 centroid() {
        double cx = 0, cy = 0;
        for (Point3 p : points) {
            cx += p.x;
            cy += p.y;
        }
        return new Point3(cx / points.size(), cy / points.size());
    }

    private double principalAngle(Point3 c) {
        double sxx = 0, sxy = 0, syy = 0;
        for (Point3 p : points) {
            double dx = p.x - c.x, dy = p.y - c.y;
            sxx += dx * dx;
            sxy += dx * dy;
            syy += dy * dy;
        }
        // Half the angle of (2·sxy, sxx − syy) is the direction of largest spread. For (0,0) and
        // (2,2): centroid (1,1), sxx = sxy = syy = 2, atan2(4, 0) = π/2, so the axis is at π/4
        // (45°). Identical points give atan2(0, 0) = 0, an axis along x.
        return 0.5 * Math.atan2(2.0 * sxy, sxx - syy);
    }

    private Point3 extent(boolean major, boolean end) {
        Point3 c = centroid();
        double cx = c.x, cy = c.y;
        double angle = principalAngle(c);
        double ux = Math.cos(angle), uy = Math.sin(angle);
        if (!major) {
            // The minor axis is the major one turned 90° counter-clockwise: (ux, uy) becomes (−uy,
            // ux).
            double t = ux;
            ux = -uy;
            uy = t;
        }
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (Point3 p : points) {
            // The signed distance of the point from the centroid along the chosen axis.
            double s = (p.x - cx) * ux + (p.y - cy) * uy;
            min = Math.min(min, s);
            max = Math.max(max, s);
        }
        double s = end ? max : min;
        // The result lies on the axis line, not necessarily on one of the points. For (0,0) and
        // (2,2) the major ends are (0,0) and (2,2), and both minor ends are the centroid (1,1).
        return new Point3(cx + s * ux, cy + s * uy);
    }
}
