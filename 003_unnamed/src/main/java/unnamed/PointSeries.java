package unnamed;

import geom.Coord;
import geom.Vec2;

import java.util.ArrayList;
import java.util.List;

public class PointSeries {
    private final List<Coord> points;

    public PointSeries(List<Coord> points) {
        if (points == null || points.isEmpty()) {
            throw new IllegalArgumentException("A point series needs at least one point");
        }
        this.points = new ArrayList<>(points);
    }

    public Vec2 getStart() {
        Coord c = points.get(0);
        return new Vec2(c.x, c.y);
    }

    public Vec2 getEnd() {
        Coord c = points.get(points.size() - 1);
        return new Vec2(c.x, c.y);
    }
}
