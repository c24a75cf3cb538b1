package app.patch;

import java.util.function.Predicate;

import unnamed.BaseSolid;
import unnamed.Vertex;

// the points whose distance from a solid lies between the start and the end of the window
class WindowFilter implements Predicate<Vertex> {
    private final BaseSolid solid;
    private final double start;
    private final double end;

    WindowFilter(BaseSolid solid, double start, double end) {
        this.solid = solid;
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean test(Vertex vertex) {
        double distance = solid.getDistance(vertex.getX(), vertex.getY(), vertex.getZ());
        // Both ends are inclusive; a start above the end admits no point.
        return distance >= start && distance <= end;
    }
}
