package unnamed;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineStripArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

import geometry2.FloatPoint3;
import geometry2.FloatVector3;

/**
 * Line geometry for handles and markers: single lines and the outlines of polygons.
 */
public class Cylinders {

	private Cylinders() {
	}

	public static LineArray createLine(double x1, double y1, double z1, double x2, double y2, double z2, Color3f color) {
		LineArray line = new LineArray(2, GeometryArray.COORDINATES | GeometryArray.COLOR_3);
		line.setCoordinate(0, new double[] { x1, y1, z1 });
		line.setCoordinate(1, new double[] { x2, y2, z2 });
		line.setColor(0, color);
		line.setColor(1, color);
		return line;
	}

	// the points as one line strip, back to the first point when closed; zOffset lifts every point
	public static LineStripArray createOutline(FloatPoint3[] points, boolean closed, Color3f color, float zOffset) {
		// Closing repeats the first point, so a closed triangle takes 4 vertices. A single point
		// is never doubled.
		int count = points.length + (closed && points.length > 1 ? 1 : 0);
		LineStripArray strip = new LineStripArray(count, GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { count });
		for (int i = 0; i < count; i++) {
			// The modulo sends the closing vertex back to point 0.
			FloatPoint3 p = points[i % points.length];
			strip.setCoordinate(i, new float[] { p.x, p.y, p.z + zOffset });
			strip.setColor(i, color);
		}
		return strip;
	}

	// the outline of the points drawn with the appearance, in a group of its own; pickable or not
	public static TransformGroup createGroup(FloatPoint3[] points, boolean closed, Color3f color, float zOffset,
			Appearance appearance, boolean pickable) {
		Shape3D shape = new Shape3D(createOutline(points, closed, color, zOffset), appearance);
		shape.setPickable(pickable);
		TransformGroup group = new TransformGroup();
		group.addChild(shape);
		return group;
	}

	// the points of an arc about the normal through the center, from the start direction (projected onto the plane)
	// turning by the angle in degrees; with toCenter the center comes first (a closed sector); null for a zero normal or start
	public static FloatPoint3[] createArc(FloatPoint3 center, boolean toCenter, FloatVector3 normal, FloatVector3 start,
			float radius, float angle, int segments) {
		// Segments below 1 would divide by zero in the angle steps below.
		if (segments < 1 || normal.length() == 0f || start.length() == 0f) {
			return null;
		}
		Vector3d axis = new Vector3d(normal);
		axis.normalize();
		Vector3d first = new Vector3d(start);
		// Removes the part of start along the normal. A start parallel to the normal leaves
		// nothing, hence null.
		first.scaleAdd(-first.dot(axis), axis, first);
		if (first.length() == 0.0) {
			return null;
		}
		first.normalize();
		first.scale(radius);

		int offset = toCenter ? 1 : 0;
		// Both ends are included. 4 segments over 90 degrees give 5 points 22.5 degrees apart,
		// plus the center first when toCenter is set.
		FloatPoint3[] points = new FloatPoint3[segments + 1 + offset];
		if (toCenter) {
			points[0] = new FloatPoint3(center);
		}
		Matrix3d rotation = new Matrix3d();
		Vector3d v = new Vector3d();
		for (int i = 0; i <= segments; i++) {
			// The angle is given in degrees.
			rotation.set(new AxisAngle4d(axis, Math.toRadians(angle) * i / segments));
			rotation.transform(first, v);
			points[i + offset] = new FloatPoint3((float) (center.x + v.x), (float) (center.y + v.y), (float) (center.z + v.z));
		}
		return points;
	}

	// the points of a circle of the radius about the frame's origin, in the frame's plane; an outline closes it
	public static FloatPoint3[] createCircle(ListUtil frame, double radius, int segments) {
		// Exactly segments points, the first not repeated. Zero segments gives an empty array.
		FloatPoint3[] points = new FloatPoint3[segments];
		for (int i = 0; i < segments; i++) {
			double a = 2.0 * Math.PI * i / segments;
			points[i] = frame.fromLocal((float) (radius * Math.cos(a)), (float) (radius * Math.sin(a)), 0f);
		}
		return points;
	}
}
