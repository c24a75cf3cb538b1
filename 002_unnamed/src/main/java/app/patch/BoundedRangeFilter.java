package app.patch;

import java.util.function.Predicate;

import geometry.Matrix4;
import unnamed.BaseSolid;
import unnamed.Vertex;

// the points no farther from a solid than the radius and no farther than the plane distance from the solid's plane (the
// plane through its position across its local z axis; GUESS)
class BoundedRangeFilter implements Predicate<Vertex> {
    private final BaseSolid solid;
    private final double radius;
    private final double planeDistance;

    BoundedRangeFilter(BaseSolid solid, double radius, double planeDistance) {
        this.solid = solid;
        this.radius = radius;
        this.planeDistance = planeDistance;
    }

    @Override
    public boolean test(Vertex vertex) {
        if (solid.getDistance(vertex.getX(), vertex.getY(), vertex.getZ()) > radius)
            return false;
        Matrix4 m = solid.getTransform();
        // The transform's third column is the local z axis in world space, and its fourth column
        // is the position.
        double nx = m.m02, ny = m.m12, nz = m.m22;
        double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero axis has no plane, so only the radius check applies.
        if (length == 0)
            return true;
        // Signed distance along the unit axis: with axis (0, 0, 2), a point 3 units above the
        // position gives 3.
        double along = ((vertex.getX() - m.m03) * nx + (vertex.getY() - m.m13) * ny + (vertex.getZ() - m.m23) * nz) / length;
        return Math.abs(along) <= planeDistance;
    }
}
