package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatVector3;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;

/**
 * A planar polygon given by its outline points: the plane fitted through them, the outline in
 * counter-clockwise order about the plane's normal, its triangles, and distances and ray hits.
 */
public class ShapeCollector implements Field2
{
    private static final double EPSILON = 1e-12;

    private final List<? extends Point3f> points;
    private final List<Integer> exteriorIndices = new ArrayList<>();
    private ListUtil plane;
    private double[] us;
    private double[] vs;
    private boolean clockwise;

    /**
     * @param points the outline, in order
     * @param closed whether the last point repeats the first one (it is then left out)
     */
    public ShapeCollector(final List<? extends Point3f> points, final boolean closed)
    {
        // A null list acts as an empty one; fewer than three kept points leave the polygon
        // invalid.
        this.points = points == null ? Collections.<Point3f>emptyList() : points;
        int count = this.points.size();
        // The count > 1 guard keeps a single point from being dropped as its own closing copy.
        if (closed && count > 1 && same(this.points.get(0), this.points.get(count - 1)))
        {
            count--;
        }
        for (int i = 0; i < count; i++)
        {
            // Each point is compared with the last kept point, so a run of near-equal points
            // collapses to its first.
            if (exteriorIndices.isEmpty() || !same(this.points.get(exteriorIndices.get(exteriorIndices.size() - 1)), this.points.get(i)))
            {
                exteriorIndices.add(i);
            }
        }
        // Trailing points that equal the first one close the outline again, so they go too; at
        // least one point always stays.
        while (exteriorIndices.size() > 1 && same(this.points.get(exteriorIndices.get(0)), this.points.get(exteriorIndices.get(exteriorIndices.size() - 1))))
        {
            exteriorIndices.remove(exteriorIndices.size() - 1);
        }
        fit();
    }

    private static boolean same(final Point3f a, final Point3f b)
    {
        // The bound is on the squared distance, so points within sqrt(1e-12) = 1e-6 of each other
        // count as the same.
        return a.distanceSquared(b) <= EPSILON;
    }

    // Newell's normal and the centroid; the normal is turned upwards and the outline ordered about it
    private void fit()
    {
        final int n = exteriorIndices.size();
        if (n < 3)
        {
            return;
        }
        double nx = 0, ny = 0, nz = 0, cx = 0, cy = 0, cz = 0;
        for (int i = 0; i < n; i++)
        {
            final Point3f a = points.get(exteriorIndices.get(i));
            final Point3f b = points.get(exteriorIndices.get((i + 1) % n));
            // The casts to double keep float rounding out of the sums. Example: the square
            // (0,0),(1,0),(1,1),(0,1) in z = 0 gives nz = 0 + 0 + 2 + 0 = 2, twice its area, so
            // the normal is +z.
            nx += ((double) a.y - b.y) * ((double) a.z + b.z);
            ny += ((double) a.z - b.z) * ((double) a.x + b.x);
            nz += ((double) a.x - b.x) * ((double) a.y + b.y);
            cx += a.x;
            cy += a.y;
            cz += a.z;
        }
        final double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
        // Collinear points give a zero normal; plane stays null and the polygon is invalid.
        if (length <= EPSILON)
        {
            return;
        }
        final DoubleVector3 normal = new DoubleVector3(nx / length, ny / length, nz / length);
        // The tie-break makes the normal face up (or +y, or +x when level). Reversing the indices
        // keeps the outline counter-clockwise about the flipped normal, and clockwise records the
        // order as given.
        if (normal.z < 0 || (normal.z == 0 && (normal.y < 0 || (normal.y == 0 && normal.x < 0))))
        {
            normal.negate();
            Collections.reverse(exteriorIndices);
            clockwise = true;
        }
        // The origin is the mean of the vertices, not the area centroid.
        plane = new ListUtil().alignTo(new DoublePoint3(cx / n, cy / n, cz / n), normal);
        // us and vs follow the order of exteriorIndices after any reversal, so index i in both
        // means the same vertex.
        us = new double[n];
        vs = new double[n];
        for (int i = 0; i < n; i++)
        {
            final Point3f p = points.get(exteriorIndices.get(i));
            us[i] = plane.localX(p.x, p.y, p.z);
            vs[i] = plane.localY(p.x, p.y, p.z);
        }
    }

    /** At least three distinct points spanning a non-zero area. */
    @Override
    public boolean isValid()
    {
        return plane != null;
    }

    /** The fitted plane; its normal points upwards, the outline turns counter-clockwise about it. */
    @Override
    public ListUtil getPlane()
    {
        return plane;
    }

    /** The fitted plane as a frame: the centroid as origin and the plane's X and Y axes; null when not valid. */
    public Frame2 getFrame()
    {
        if (plane == null)
        {
            return null;
        }
        final Frame2 frame = new Frame2();
        frame.setOrigin(plane.getOrigin());
        frame.setAxes(plane.getXDirection(), plane.getYDirection(), true, true);
        return frame;
    }

    /** Whether the points, as given, turn clockwise about the upward normal. */
    public boolean isClockwise()
    {
        return clockwise;
    }

    /** Indices into the given points of the outline without repeated points, counter-clockwise about the plane's normal. */
    public List<Integer> getExteriorIndices()
    {
        return plane == null ? new ArrayList<>() : new ArrayList<>(exteriorIndices);
    }

    /** Length of the outline's edge from its vertex {@code index} to the next one (the last edge closes the outline). */
    public double getEdgeLength(final int index)
    {
        // The index must not be negative; larger values wrap around. This works even when the
        // polygon is invalid, as long as two points were kept.
        int count = exteriorIndices.size();
        if (count < 2)
        {
            return 0.0;
        }
        Point3f from = points.get(exteriorIndices.get(index % count));
        Point3f to = points.get(exteriorIndices.get((index + 1) % count));
        return from.distance(to);
    }

    /** Whether the point, projected on the plane, lies inside the outline. */
    @Override
    public boolean contains(final double x, final double y, final double z)
    {
        return plane != null && inside(plane.localX(x, y, z), plane.localY(x, y, z));
    }

    private boolean inside(final double u, final double v)
    {
        boolean in = false;
        final int n = us.length;
        // Even-odd crossing test; the first condition ensures vs[i] != vs[j], so the division
        // never divides by zero.
        for (int i = 0, j = n - 1; i < n; j = i++)
        {
            if ((vs[i] > v) != (vs[j] > v) && u < (us[j] - us[i]) * (v - vs[i]) / (vs[j] - vs[i]) + us[i])
            {
                in = !in;
            }
        }
        return in;
    }

    /** The distance from the point to the polygon's area (0 on it); infinite for an invalid polygon. */
    @Override
    public double distance(final double x, final double y, final double z)
    {
        if (plane == null)
        {
            return Double.POSITIVE_INFINITY;
        }
        // h is the signed height above the plane. The in-plane distance is at right angles to it,
        // so the two add as squares. Example: h = 3 and best = 16 give 5.
        final double h = plane.side(x, y, z);
        final double u = plane.localX(x, y, z);
        final double v = plane.localY(x, y, z);
        if (inside(u, v))
        {
            return Math.abs(h);
        }
        double best = Double.POSITIVE_INFINITY;
        final int n = us.length;
        for (int i = 0, j = n - 1; i < n; j = i++)
        {
            best = Math.min(best, segmentDistanceSquared(u, v, us[j], vs[j], us[i], vs[i]));
        }
        return Math.sqrt(h * h + best);
    }

    private static double segmentDistanceSquared(final double u, final double v, final double u0, final double v0, final double u1, final double v1)
    {
        final double du = u1 - u0;
        final double dv = v1 - v0;
        final double lengthSquared = du * du + dv * dv;
        // A zero-length edge measures to its start point; t is clamped so the nearest point stays
        // on the segment.
        double t = lengthSquared <= 0 ? 0 : ((u - u0) * du + (v - v0) * dv) / lengthSquared;
        t = Math.max(0, Math.min(1, t));
        final double eu = u0 + t * du - u;
        final double ev = v0 + t * dv - v;
        return eu * eu + ev * ev;
    }

    /** Whether the point lies within the given distance of the polygon's area. */
    public boolean isNear(final double x, final double y, final double z, final double tolerance)
    {
        return distance(x, y, z) <= tolerance;
    }

    /**
     * Triangles covering the polygon (ear clipping), three indices into the given points each.
     * @param counterClockwise whether each triangle turns counter-clockwise about the plane's normal
     */
    @Override
    public List<Integer> computeIndices(final boolean counterClockwise)
    {
        final List<Integer> triangles = new ArrayList<>();
        if (plane == null)
        {
            return triangles;
        }
        final List<Integer> remaining = new ArrayList<>();
        for (int i = 0; i < us.length; i++)
        {
            remaining.add(i);
        }
        // Each pass cuts off one vertex, so n vertices give n - 2 triangles. Example: a square
        // gives 2 triangles, 6 indices.
        while (remaining.size() > 3)
        {
            final int n = remaining.size();
            int ear = -1;
            for (int k = 0; k < n && ear < 0; k++)
            {
                if (isEar(remaining.get((k + n - 1) % n), remaining.get(k), remaining.get((k + 1) % n), remaining))
                {
                    ear = k;
                }
            }
            // no ear left (self-touching outline): the first corner is cut off anyway
            final int k = Math.max(ear, 0);
            addTriangle(triangles, remaining.get((k + n - 1) % n), remaining.get(k), remaining.get((k + 1) % n), counterClockwise);
            remaining.remove(k);
        }
        if (remaining.size() == 3)
        {
            addTriangle(triangles, remaining.get(0), remaining.get(1), remaining.get(2), counterClockwise);
        }
        return triangles;
    }

    private boolean isEar(final int a, final int b, final int c, final List<Integer> remaining)
    {
        final double cross = (us[b] - us[a]) * (vs[c] - vs[a]) - (vs[b] - vs[a]) * (us[c] - us[a]);
        // This relies on the outline being counter-clockwise; a reflex or straight corner is never
        // an ear.
        if (cross <= 0)
        {
            return false;
        }
        for (final int p : remaining)
        {
            // Points on the triangle's border count as inside (>= 0), so they also block the ear.
            if (p != a && p != b && p != c && inTriangle(us[p], vs[p], a, b, c))
            {
                return false;
            }
        }
        return true;
    }

    private boolean inTriangle(final double u, final double v, final int a, final int b, final int c)
    {
        final double d1 = (us[b] - us[a]) * (v - vs[a]) - (vs[b] - vs[a]) * (u - us[a]);
        final double d2 = (us[c] - us[b]) * (v - vs[b]) - (vs[c] - vs[b]) * (u - us[b]);
        final double d3 = (us[a] - us[c]) * (v - vs[c]) - (vs[a] - vs[c]) * (u - us[c]);
        return d1 >= 0 && d2 >= 0 && d3 >= 0;
    }

    private void addTriangle(final List<Integer> triangles, final int a, final int b, final int c, final boolean counterClockwise)
    {
        // Indices are mapped back to the given points. For clockwise triangles, b and c swap.
        triangles.add(exteriorIndices.get(a));
        triangles.add(exteriorIndices.get(counterClockwise ? b : c));
        triangles.add(exteriorIndices.get(counterClockwise ? c : b));
    }

    /**
     * Where a ray meets the polygon's area, or {@code null}.
     * @param frontOnly whether a ray reaching the back side (running along the normal) misses
     * @param maxDistance the farthest hit, in multiples of the direction
     */
    public Intersection intersect(final Tuple3d origin, final Tuple3d direction, final boolean frontOnly, final double maxDistance)
    {
        if (plane == null || origin == null || direction == null)
        {
            return null;
        }
        final DoubleVector3 normal = plane.getNormal();
        final double denominator = normal.x * direction.x + normal.y * direction.y + normal.z * direction.z;
        // Rays parallel to the plane miss. A positive denominator means the ray runs along the
        // normal, towards the back side.
        if (Math.abs(denominator) <= EPSILON || (frontOnly && denominator > 0))
        {
            return null;
        }
        // The direction is not normalized, so t and maxDistance are in multiples of its length.
        final double t = -plane.side(origin.x, origin.y, origin.z) / denominator;
        if (t < 0 || t > maxDistance)
        {
            return null;
        }
        final DoublePoint3 hit = new DoublePoint3(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
        if (!contains(hit.x, hit.y, hit.z))
        {
            return null;
        }
        // The returned normal always faces the side the ray comes from.
        if (denominator > 0)
        {
            normal.negate();
        }
        return new Intersection(hit, new FloatVector3(normal));
    }

    /** Writes the number of points, then x, y and z of each as floats. */
    public static void write(final ByteBuffer buffer, final List<? extends Point3f> points)
    {
        // Layout: 4 bytes of count, then 12 per point. Example: 4 points take 52 bytes. The raw
        // list is written, duplicates included.
        buffer.putInt(points.size());
        for (final Point3f p : points)
        {
            buffer.putFloat(p.x);
            buffer.putFloat(p.y);
            buffer.putFloat(p.z);
        }
    }
}
