package unnamed;

import geom.Color3;
import geom.Direction3f;
import geom.Point33;
import geom.Point4;

import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.IndexedLineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleFanArray;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

// turns circles, arcs and outlines into points and Java3D geometry
public final class Tessellator {

    private Tessellator() {
    }

    // the points of a circle around the plane's origin, in the plane
    public static Point33[] circle(Plane plane, double radius, int segments) {
        // Point i sits at angle 2πi/segments: 4 segments give 0°, 90°, 180° and 270°. Zero
        // segments give an empty array, and negative ones throw.
        Point33[] points = new Point33[segments];
        for (int i = 0; i < segments; i++) {
            double a = 2.0 * Math.PI * i / segments;
            points[i] = new Point33(plane.toGlobal(radius * Math.cos(a), radius * Math.sin(a), 0.0));
        }
        return points;
    }

    // like circle, with the first point repeated at the end so the ring closes
    public static Point33[] tessellate(Plane plane, double radius, int segments) {
        // Segments must be at least 1, since ring[0] is read; 4 segments give 5 points.
        Point33[] ring = circle(plane, radius, segments);
        Point33[] closed = new Point33[segments + 1];
        System.arraycopy(ring, 0, closed, 0, segments);
        closed[segments] = new Point33(ring[0]);
        return closed;
    }

    /**
     * The points of an arc about the normal through the center, starting in the given direction and
     * turning by the given angle (degrees). With toCenter the center comes first, making a closed sector.
     */
    public static Point33[] tessellateArc(Point33 center, boolean toCenter, Direction3f normal, Direction3f start,
            float radius, float angle, int segments) {
        // Bad input gives null rather than an exception, so callers must check the result.
        if (segments < 1 || normal.length() == 0f || start.length() == 0f) {
            return null;
        }
        Vector3d axis = new Vector3d(normal);
        axis.normalize();
        Vector3d first = new Vector3d(start);
        // Drops the part of start along the axis so the arc starts perpendicular to the normal; a
        // start parallel to the normal leaves nothing and gives null.
        first.scaleAdd(-first.dot(axis), axis, first);
        if (first.length() == 0.0) {
            return null;
        }
        first.normalize();
        first.scale(radius);

        // The arc has segments + 1 points, plus the center up front with toCenter: 4 segments with
        // center give 6.
        int offset = toCenter ? 1 : 0;
        Point33[] points = new Point33[segments + 1 + offset];
        if (toCenter) {
            points[0] = new Point33(center);
        }
        Matrix3d rotation = new Matrix3d();
        Vector3d v = new Vector3d();
        for (int i = 0; i <= segments; i++) {
            // The angle is in degrees; step i turns by angle·i/segments, so the last point lies at
            // the full angle.
            rotation.set(new AxisAngle4d(axis, Math.toRadians(angle) * i / segments));
            rotation.transform(first, v);
            points[i + offset] = new Point33((float) (center.x + v.x), (float) (center.y + v.y), (float) (center.z + v.z));
        }
        return points;
    }

    // a triangle fan over the ring, in one color; reversed turns the winding around
    public static GeometryArray tessellateFill(Point33[] ring, boolean reversed, Color3 color, int first) {
        // Points before first are left out; all the rest form one fan.
        int count = ring.length - first;
        TriangleFanArray fan = new TriangleFanArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3,
                new int[] { count });
        for (int i = 0; i < count; i++) {
            // Reversed keeps the fan's first vertex and walks the rest backwards: a ring of 5 with
            // first 0 gives 0, 4, 3, 2, 1.
            int index = reversed ? (i == 0 ? first : ring.length - i) : first + i;
            fan.setCoordinate(i, ring[index]);
            fan.setColor(i, color);
        }
        return fan;
    }

    // the filled ring as a shape of its own
    public static Shape3D buildShape(Point33[] ring, boolean reversed, Color3 color, int first, Appearance appearance,
            boolean pickable) {
        Shape3D shape = new Shape3D(tessellateFill(ring, reversed, color, first), appearance);
        shape.setPickable(pickable);
        return shape;
    }

    // line segments between the points, each edge naming its two end points by index
    public static Shape3D buildShape(List<Point33> points, List<Point4> edges, Appearance appearance, boolean pickable) {
        // Each edge takes two index slots.
        IndexedLineArray lines = new IndexedLineArray(points.size(), GeometryArray.COORDINATES, 2 * edges.size());
        for (int i = 0; i < points.size(); i++) {
            lines.setCoordinate(i, points.get(i));
        }
        for (int i = 0; i < edges.size(); i++) {
            Point4 edge = edges.get(i);
            // The edge's x and y are truncated to int and must be valid indices into points.
            lines.setCoordinateIndex(2 * i, (int) edge.x);
            lines.setCoordinateIndex(2 * i + 1, (int) edge.y);
        }
        Shape3D shape = new Shape3D(lines, appearance);
        shape.setPickable(pickable);
        return shape;
    }
}
