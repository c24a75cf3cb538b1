package unnamed;

import geometry.DoubleVector2;
import geometry.Point8;
import geometry.Tuple2;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple2d;

// the points of a contour in its plane (u, v), in order: their corners, ends and centre
public class PlanePointSet {
    private final List<Tuple2> points;

    public PlanePointSet(List<Tuple2> points) {
        // The list is copied, so later changes to the caller's list do not reach this set; the
        // points themselves are shared.
        this.points = new ArrayList<>(points);
    }

    // the points are plane points (Point8, Interval: all Tuple2d)
    private static Tuple2d at(Tuple2 p) {
        return (Tuple2d) p;
    }

    /**
     * With no points the result stays at positive infinity on both axes.
     */
    public Point8 getMin() {
        Point8 min = new Point8(Double.POSITIVE_INFINITY, Double.POSITIVE_INFINITY);
        for (Tuple2 p : points) {
            min.x = Math.min(min.x, at(p).x);
            min.y = Math.min(min.y, at(p).y);
        }
        return min;
    }

    public Point8 getMax() {
        Point8 max = new Point8(Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        for (Tuple2 p : points) {
            max.x = Math.max(max.x, at(p).x);
            max.y = Math.max(max.y, at(p).y);
        }
        return max;
    }

    /**
     * An empty set throws IndexOutOfBoundsException, here and in getEnd.
     */
    public Point8 getStart() {
        Tuple2d first = at(points.get(0));
        return new Point8(first.x, first.y);
    }

    public Point8 getEnd() {
        Tuple2d last = at(points.get(points.size() - 1));
        return new Point8(last.x, last.y);
    }

    /**
     * Plain mean of the points; an empty set gives NaN from 0/0.
     */
    public DoubleVector2 getCentroid() {
        double x = 0.0;
        double y = 0.0;
        for (Tuple2 p : points) {
            x += at(p).x;
            y += at(p).y;
        }
        return new DoubleVector2(x / points.size(), y / points.size());
    }
}
