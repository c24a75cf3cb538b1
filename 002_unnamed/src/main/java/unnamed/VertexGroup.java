package unnamed;

import geometry.Point3f;

import java.util.List;

// the points of one hole in an extruded base, in their order around it
public class VertexGroup {

    private final List<Point3f> points;

    public VertexGroup(List<Point3f> points) {
        // Keeps the given list itself, so later changes to it show here.
        this.points = points;
    }

    public List<Point3f> getPoints() {
        return points;
    }
}
