package unnamed;

import geometry.Color3f2;
import geometry.FloatVector3;
import geometry.Point32;
import geometry.Point3f;

import java.util.List;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;

// line geometry for circles, arcs and outlines; a gap leaves the first stretch of a line out
// (where a marker of that radius sits)
public final class ArcBuilder {

    private ArcBuilder() {
    }

    // a circle of the frame's XY plane around the frame's origin
    public static Point3f[] buildCircle(Frame2 frame, double radius, int segments) {
        // The list is open: point i sits at angle 2*pi*i/segments, and the first point is not
        // repeated at the end, so closing is left to buildOutline. For example, 4 segments give 0,
        // 90, 180 and 270 degrees; 0 segments give an empty array.
        Point3f[] points = new Point3f[segments];
        for (int i = 0; i < segments; i++) {
            double a = 2.0 * Math.PI * i / segments;
            points[i] = new Point3f(frame.pointAt(radius * Math.cos(a), radius * Math.sin(a), 0.0));
        }
        return points;
    }

    // an arc around center in the plane of direction and tangent: from -angle to +angle about the direction
    // when centered, else from the direction on by angle; null when the two vectors span no plane
    public static Point3f[] buildArc(Point3f center, boolean centered, FloatVector3 direction, FloatVector3 tangent,
            float angle, float radius, int segments) {
        FloatVector3 u = new FloatVector3(direction);
        if (u.lengthSquared() == 0.0f) {
            return null;
        }
        u.normalize();
        FloatVector3 v = new FloatVector3(tangent);
        // This takes the part of tangent along u out of v, so v ends up perpendicular to u. For
        // example, direction (1,0,0) and tangent (1,1,0) leave v = (0,1,0).
        FloatVector3 along = new FloatVector3(u);
        along.scale(v.dot(u));
        v.sub(along);
        // A tangent parallel to the direction leaves v near zero, and normalizing it would give no
        // usable plane. The limit is on the squared length, so it means a length under 1e-6.
        if (v.lengthSquared() < 1.0e-12f) {
            return null;
        }
        v.normalize();
        double start = centered ? -angle : 0.0;
        double span = centered ? 2.0 * angle : angle;
        // There are segments + 1 points so that both ends of the arc are included. The angle is in
        // radians; for example, centered with angle 0.5 and 2 segments gives -0.5, 0 and 0.5.
        Point3f[] points = new Point3f[segments + 1];
        for (int i = 0; i <= segments; i++) {
            double a = start + span * i / segments;
            float c = (float) (radius * Math.cos(a));
            float s = (float) (radius * Math.sin(a));
            points[i] = new Point3f(center.x + c * u.x + s * v.x, center.y + c * u.y + s * v.y,
                    center.z + c * u.z + s * v.z);
        }
        return points;
    }

    public static GeometryArray buildOutline(Point3f[] points, boolean closed, Color3f2 color, float gap) {
        // A closed outline repeats the first point as its last vertex, but only with more than two
        // points, since two points would retrace the same line. For example, 4 closed points give
        // 5 vertices.
        int n = points.length + (closed && points.length > 2 ? 1 : 0);
        LineStripArray strip = new LineStripArray(n, GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { n });
        for (int i = 0; i < n; i++) {
            strip.setCoordinate(i, points[i % points.length]);
            strip.setColor(i, color);
        }
        // Only the start vertex is trimmed; on a closed outline the repeated last vertex stays on
        // the original first point.
        if (gap > 0.0f && points.length > 1) {
            strip.setCoordinate(0, trimmed(points[0], points[1], gap));
        }
        return strip;
    }

    public static Shape3D buildArcNode(Point3f[] points, boolean closed, Color3f2 color, float gap,
            Appearance appearance, boolean pickable) {
        Shape3D shape = new Shape3D(buildOutline(points, closed, color, gap), appearance);
        shape.setPickable(pickable);
        return shape;
    }

    public static BranchGroup build(List<Point32> points, boolean closed, Color3f2 color, float gap,
            Appearance appearance, boolean pickable) {
        Point3f[] array = new Point3f[points.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = new Point3f(points.get(i));
        }
        BranchGroup group = new BranchGroup();
        group.setPickable(pickable);
        // With fewer than two points no line can be drawn, so the group stays empty.
        if (array.length > 1) {
            group.addChild(buildArcNode(array, closed, color, gap, appearance, pickable));
        }
        return group;
    }

    // the outline through the points, in the appearance given
    public static Shape3D build(List<Point3f> points, boolean closed, Appearance appearance, boolean pickable) {
        // The outline is drawn white, with no gap.
        return buildArcNode(points.toArray(new Point3f[0]), closed, new Color3f2(1.0f, 1.0f, 1.0f), 0.0f, appearance, pickable);
    }

    public static LineArray createLine(double x1, double y1, double z1, double x2, double y2, double z2,
            Color3f2 color) {
        LineArray line = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
        line.setCoordinate(0, new org.jogamp.vecmath.Point3d(x1, y1, z1));
        line.setCoordinate(1, new org.jogamp.vecmath.Point3d(x2, y2, z2));
        line.setColor(0, color);
        line.setColor(1, color);
        return line;
    }

    // the first point moved towards the second by gap, at most all the way
    private static Point3f trimmed(Point3f first, Point3f second, float gap) {
        FloatVector3 d = new FloatVector3(second);
        d.sub(first);
        float length = d.length();
        Point3f p = new Point3f(first);
        if (length > 0.0f) {
            // The min keeps the point from passing the second point, and a zero-length step leaves
            // it unmoved. For example, from (0,0,0) towards (4,0,0), a gap of 1 gives (1,0,0) and
            // a gap of 10 gives (4,0,0).
            d.scale(Math.min(gap, length) / length);
            p.add(d);
        }
        return p;
    }
}
