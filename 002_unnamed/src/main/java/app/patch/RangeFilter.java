package app.patch;

import java.util.function.Predicate;

import unnamed.BaseSolid;
import unnamed.Vertex;

// the points no farther from a solid than the radius
class RangeFilter implements Predicate<Vertex> {
    private final BaseSolid solid;
    private final double radius;

    RangeFilter(BaseSolid solid, double radius) {
        this.solid = solid;
        this.radius = radius;
    }

    @Override
    public boolean test(Vertex vertex) {
        // The bound is inclusive: a distance equal to the radius passes.
        return solid.getDistance(vertex.getX(), vertex.getY(), vertex.getZ()) <= radius;
    }
}
