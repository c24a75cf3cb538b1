package unnamed;

import geometry.FloatPoint3;
import geometry.RgbColor;
import geometry.Scratch;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineStripArray;

// Points along arcs and the line strips that draw them, for the view indicators.
public final class ShapeOutlines {

	private ShapeOutlines() {
	}

	// An arc of the given radius around center, in the plane of axis and normal: from -angle to
	// +angle about the axis when centered, else from the axis on by angle; null when the two
	// vectors span no plane.
	public static FloatPoint3[] sampleArc(FloatPoint3 center, boolean centered, Scratch axis, Scratch normal, float angle, float radius, int segments) {
		// A zero-length axis spans no plane, so there is no arc to sample.
		Scratch u = new Scratch(axis);
		if (u.lengthSquared() == 0.0f)
			return null;
		u.normalize();
		Scratch v = new Scratch(normal);
		// Removes the part of normal that lies along the axis, leaving v at right angles to u in
		// the same plane.
		Scratch along = new Scratch(u);
		along.scale(v.dot(u));
		v.sub(along);
		// A normal parallel to the axis leaves almost nothing after that, so no plane is defined.
		if (v.lengthSquared() < 1.0e-12f)
			return null;
		v.normalize();
		double start = centered ? -angle : 0.0;
		double span = centered ? 2.0 * angle : angle;
		// Both ends are included, so there are segments + 1 points.
		FloatPoint3[] points = new FloatPoint3[segments + 1];
		for (int i = 0; i <= segments; i++) {
			// For example, centered with angle 0.5 and 4 segments gives angles -0.5, -0.25, 0,
			// 0.25 and 0.5 radians.
			double a = start + span * i / segments;
			float c = (float) (radius * Math.cos(a));
			float s = (float) (radius * Math.sin(a));
			points[i] = new FloatPoint3(center.x + c * u.x + s * v.x, center.y + c * u.y + s * v.y, center.z + c * u.z + s * v.z);
		}
		return points;
	}

	public static FloatPoint3[] sampleCircle(FloatPoint3 center, boolean centered, Scratch axis, Scratch normal, float angle, float radius, int segments) {
		return sampleArc(center, centered, axis, normal, angle, radius, segments);
	}

	// A line strip through the points, back to the first when closed; gap leaves the start of
	// the first segment out.
	public static GeometryArray createOutline(FloatPoint3[] points, boolean closed, RgbColor color, float gap) {
		// A closed strip repeats the first point at the end, but only when there are more than two
		// points. The modulo below wraps to it.
		int n = points.length + (closed && points.length > 2 ? 1 : 0);
		LineStripArray strip = new LineStripArray(n, GeometryArray.COORDINATES | GeometryArray.COLOR_3, new int[] { n });
		for (int i = 0; i < n; i++) {
			strip.setCoordinate(i, points[i % points.length]);
			strip.setColor(i, color);
		}
		if (gap > 0.0f && points.length > 1)
			strip.setCoordinate(0, trimmed(points[0], points[1], gap));
		return strip;
	}

	public static GeometryArray buildOutline(FloatPoint3[] points, boolean closed, RgbColor color, float gap) {
		return createOutline(points, closed, color, gap);
	}

	private static FloatPoint3 trimmed(FloatPoint3 first, FloatPoint3 second, float gap) {
		Scratch d = new Scratch(second);
		d.sub(first);
		float length = d.length();
		FloatPoint3 p = new FloatPoint3(first);
		if (length > 0.0f) {
			// Points 10 apart with a gap of 3 move the start 3 along. A gap of 15 stops at the
			// second point.
			d.scale(Math.min(gap, length) / length);
			p.add(d);
		}
		return p;
	}
}
