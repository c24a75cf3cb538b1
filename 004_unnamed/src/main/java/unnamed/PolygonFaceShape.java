package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

// A flat face through its vertices in order: its frame has its origin at the vertices' centre, x along the
// first edge and z along the face normal; u and v are the vertices' coordinates in that frame.
public class PolygonFaceShape implements FaceShape {

    protected final List<DoublePoint3> vertices;
    private final Projection projection = new Projection();
    private final double[] u;
    private final double[] v;
    private boolean valid;
    private double minU = Double.POSITIVE_INFINITY, minV = Double.POSITIVE_INFINITY;
    private double maxU = Double.NEGATIVE_INFINITY, maxV = Double.NEGATIVE_INFINITY;

    // GUESS: the flag (false from CompositeShape) is not read
    public PolygonFaceShape(List<DoublePoint3> vertices, boolean flag) {
        // The list is copied, so later changes to the caller's list do not move the face. The
        // point objects themselves are shared.
        this.vertices = new ArrayList<>(vertices);
        int n = this.vertices.size();
        u = new double[n];
        v = new double[n];
        // With fewer than 3 vertices the face stays invalid and u and v hold zeros.
        if (n < 3)
            return;
        double cx = 0, cy = 0, cz = 0, nx = 0, ny = 0, nz = 0;
        for (int i = 0; i < n; i++) {
            DoublePoint3 a = this.vertices.get(i), b = this.vertices.get((i + 1) % n);
            cx += a.x;
            cy += a.y;
            cz += a.z;
            nx += (a.y - b.y) * (a.z + b.z);
            ny += (a.z - b.z) * (a.x + b.x);
            nz += (a.x - b.x) * (a.y + b.y);
        }
        DoublePoint3 p0 = this.vertices.get(0), p1 = this.vertices.get(1);
        double[] x = { p1.x - p0.x, p1.y - p0.y, p1.z - p0.z };
        // A zero normal or a zero-length first edge gives no frame. The face stays invalid and its
        // bounds stay infinite.
        if (Math.sqrt(nx * nx + ny * ny + nz * nz) < 1e-12 || Math.sqrt(x[0] * x[0] + x[1] * x[1] + x[2] * x[2]) < 1e-12)
            return;
        // y = n × x lies in the face's plane, perpendicular to the first edge.
        double[] y = { ny * x[2] - nz * x[1], nz * x[0] - nx * x[2], nx * x[1] - ny * x[0] };
        // The origin is the average of the vertices, not the first vertex, so u and v are centred
        // on the face.
        projection.setOrigin(new double[] { cx / n, cy / n, cz / n });
        projection.setAxes(x, y, true, true);
        for (int i = 0; i < n; i++) {
            DoublePoint3 local = projection.toLocal(this.vertices.get(i));
            u[i] = local.x;
            v[i] = local.y;
            minU = Math.min(minU, u[i]);
            minV = Math.min(minV, v[i]);
            maxU = Math.max(maxU, u[i]);
            maxV = Math.max(maxV, v[i]);
        }
        valid = true;
    }

    @Override
    public boolean contains(double x, double y, double z) {
        DoublePoint3 local = projection.toLocal(new DoublePoint3(x, y, z));
        // A point counts only when it lies within Constants.EPSILON of the plane and inside the
        // outline.
        return valid && Math.abs(local.z) <= Constants.EPSILON && contains(local.x, local.y);
    }

    // whether the in-plane point (u, v) lies inside the outline
    @Override
    public boolean contains(double pu, double pv) {
        if (!valid)
            return false;
        boolean inside = false;
        for (int i = 0, j = u.length - 1; i < u.length; j = i++) {
            // The even-odd rule is used. The crossing check ensures v[i] and v[j] differ, so the
            // division never divides by zero.
            if ((v[i] > pv) != (v[j] > pv) && pu < (u[j] - u[i]) * (pv - v[i]) / (v[j] - v[i]) + u[i])
                inside = !inside;
        }
        return inside;
    }

    // the points of a grid of the given spacing over the face, in world coordinates
    @Override
    public void forEachPoint(Consumer<DoublePoint3> consumer, float granularity) {
        if (!valid || granularity <= 0)
            return;
        // The grid starts at the minimum corner. For example, u from 0 to 1 at 0.3 visits 0, 0.3,
        // 0.6 and 0.9, so the far edge is reached only when the span divides evenly.
        for (double pu = minU; pu <= maxU; pu += granularity)
            for (double pv = minV; pv <= maxV; pv += granularity)
                if (contains(pu, pv))
                    consumer.accept(projection.toWorld(pu, pv, 0));
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    @Override
    public Body getBounds() {
        Body bounds = new Body();
        for (DoublePoint3 p : vertices)
            bounds.include(p.x, p.y, p.z);
        return bounds;
    }

    @Override
    public boolean isValid() {
        return valid;
    }

    // a flat face: its height above its own plane is 0 everywhere
    @Override
    public double evaluate(double pu, double pv) {
        return 0.0;
    }

    @Override
    public boolean isClosed() {
        return true;
    }

    @Override
    public int getPointCount() {
        return vertices.size();
    }

    @Override
    public float getPointX(int index) {
        return (float) vertices.get(index).x;
    }

    @Override
    public float getPointY(int index) {
        return (float) vertices.get(index).y;
    }

    @Override
    public float getPointZ(int index) {
        return (float) vertices.get(index).z;
    }

    @Override
    public float getPointU(int index) {
        return (float) u[index];
    }

    @Override
    public float getPointV(int index) {
        return (float) v[index];
    }

    @Override
    public float getMinX() {
        // The min and max values are frame u and v, not world x and y.
        return (float) minU;
    }

    @Override
    public float getMinY() {
        return (float) minV;
    }

    @Override
    public float getMaxX() {
        return (float) maxU;
    }

    @Override
    public float getMaxY() {
        return (float) maxV;
    }

    @Override
    public List<Integer> getPointIndices() {
        // Every vertex index 0..n-1 is listed. Unlike PointChain, repeats are kept.
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < vertices.size(); i++)
            indices.add(i);
        return indices;
    }

    // distance to the face: straight down to the plane inside the outline, else to the nearest edge
    @Override
    public double distanceTo(double x, double y, double z) {
        if (!valid)
            return Double.POSITIVE_INFINITY;
        DoublePoint3 local = projection.toLocal(new DoublePoint3(x, y, z));
        if (contains(local.x, local.y))
            return Math.abs(local.z);
        double best = Double.POSITIVE_INFINITY;
        for (int i = 0, j = u.length - 1; i < u.length; j = i++) {
            double du = u[i] - u[j], dv = v[i] - v[j];
            double len2 = du * du + dv * dv;
            // t is clamped to the edge, and a zero-length edge uses its end point.
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((local.x - u[j]) * du + (local.y - v[j]) * dv) / len2));
            double eu = local.x - (u[j] + t * du), ev = local.y - (v[j] + t * dv);
            best = Math.min(best, eu * eu + ev * ev);
        }
        // The in-plane and height distances combine. For example, 3 from an edge and 4 above the
        // plane give 5.
        return Math.sqrt(best + local.z * local.z);
    }

    // the point of the plane below pt, with the face normal
    @Override
    public BufferContext contextAt(DoublePoint3 pt) {
        // The point is projected straight onto the plane, whether or not it lies inside the
        // outline.
        DoublePoint3 local = projection.toLocal(pt);
        BufferContext context = new BufferContext();
        context.point = projection.toWorld(local.x, local.y, 0);
        context.position = new DoublePoint3(local.x, local.y, 0);
        context.normal = projection.getAxisZ();
        return context;
    }

    // where the ray from localCenter along localAxis (frame coordinates) meets the face, from localStart on
    // (GUESS: flag lets it run backwards too); null when it misses
    @Override
    public BufferContext createContext(DoublePoint3 localCenter, DoubleVector3 localAxis, boolean flag, double localStart) {
        if (!valid || Math.abs(localAxis.z) < 1e-12)
            return null;
        // t is in units of localAxis, and localStart is compared in those same units.
        double t = -localCenter.z / localAxis.z;
        if (!flag && t < localStart)
            return null;
        double pu = localCenter.x + t * localAxis.x, pv = localCenter.y + t * localAxis.y;
        if (!contains(pu, pv))
            return null;
        BufferContext context = new BufferContext();
        context.point = projection.toWorld(pu, pv, 0);
        context.position = new DoublePoint3(pu, pv, 0);
        context.normal = projection.getAxisZ();
        return context;
    }
}
