package unnamed;

import geom.Point32;

import java.util.List;

// a sphere found in a slice of the points: the circle fitted in the slice's plane, its centre x, y
// in the plane's own coordinates, and the fit it came from
public class ClusterSphere {
    public final double x;
    public final double y;
    public final double radius;
    public final Model fit;
    private final Plane plane;
    private final List<Integer> indices;
    // the centre in world coordinates, at the mean depth of the points the fit was made from
    private Point32 center;

    public ClusterSphere(Plane plane, double x, double y, double radius, List<Integer> indices, Model fit) {
        this.plane = plane;
        this.x = x;
        this.y = y;
        this.radius = radius;
        this.indices = indices;
        this.fit = fit;
        // The centre starts in the plane, at depth 0, until resolvePoints moves it.
        this.center = plane.pointAt(x, y, 0.0);
    }

    // whether the other sphere is the same one found again: centres and radii closer than near
    public boolean isSimilar(ClusterSphere other, double near) {
        // Compares plane coordinates, so both spheres must lie in the same plane. Example: with
        // near 0.1, centres 0.05 apart and radii 0.08 apart match.
        double dx = x - other.x;
        double dy = y - other.y;
        return Math.sqrt(dx * dx + dy * dy) <= near && Math.abs(radius - other.radius) <= near;
    }

    /**
     * A tie keeps the first sphere, and an empty list gives null.
     */
    public static ClusterSphere largest(List<ClusterSphere> spheres) {
        ClusterSphere largest = null;
        for (ClusterSphere sphere : spheres) {
            if (largest == null || sphere.radius > largest.radius)
                largest = sphere;
        }
        return largest;
    }

    // places the centre at the mean depth of the points, given the full list the indices point into
    public void resolvePoints(List<ScanPoint> feats) {
        // Without indices the centre stays at depth 0.
        if (indices == null || indices.isEmpty())
            return;
        double depth = 0.0;
        for (int index : indices) {
            // Every index must be valid in feats.
            ScanPoint feat = feats.get(index);
            depth += plane.localZ(feat.getX(), feat.getY(), feat.getZ());
        }
        center = plane.pointAt(x, y, depth / indices.size());
    }

    public Plane getTransform() {
        return plane;
    }

    public Point32 toPoint() {
        return new Point32(center);
    }

    public double getX() {
        return center.x;
    }

    public double getY() {
        return center.y;
    }

    public double getZ() {
        return center.z;
    }
}
