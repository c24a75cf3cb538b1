package unnamed;

import geom.Point33;

import java.util.ArrayList;
import java.util.List;

// the ring of points of one face, in winding order
public class PointGroup {
    private final List<Point33> points;

    public PointGroup(List<Point33> points) {
        // The list is copied, so later changes to the given list leave the ring as it is.
        // getPoints hands out this copy itself, so changes made through it do change the ring.
        this.points = new ArrayList<>(points);
    }

    public List<Point33> getPoints() {
        return points;
    }
}
