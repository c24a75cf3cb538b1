package unnamed;

import geometry.Point3;

import java.util.ArrayList;
import java.util.List;

// the pixels of one found line, as their x and y columns
public class LinePoints {
    private final List<Point3> points;

    public LinePoints(List<Point3> points) {
        // The points are copied, so later changes to the caller's list do not show here.
        this.points = new ArrayList<>(points);
    }

    public List<Integer> getXs() {
        List<Integer> xs = new ArrayList<>(points.size());
        for (Point3 p : points) {
            // Each coordinate is rounded to the nearest column, halves upward: 2.5 gives 3 and
            // -2.5 gives -2.
            xs.add((int) Math.round(p.x));
        }
        return xs;
    }

    public List<Integer> getYs() {
        List<Integer> ys = new ArrayList<>(points.size());
        for (Point3 p : points) {
            ys.add((int) Math.round(p.y));
        }
        return ys;
    }
}
