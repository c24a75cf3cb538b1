package unnamed;

import geometry.Point32;
import geometry.Vector3;

// hit tests of a line against a handle: a rod from a point along an axis
public final class RayTest {

	private RayTest() {
	}

	// the point of the rod (from point along axis for length, both ways when twoSided) nearest to the line
	// through a and b, when the line passes within radius * scale of it; else null
	public static Point32 hitTest(Point32 point, Vector3 axis, double scale, double length, Point32 a, Point32 b,
			boolean twoSided, double radius) {
		// Normalizes a copy, so the caller's axis is left as it was; a zero axis can hit nothing.
		Vector3 u = new Vector3(axis);
		if (u.length() == 0) {
			return null;
		}
		u.normalize();
		Vector3 v = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		Vector3 w = new Vector3(point.x - a.x, point.y - a.y, point.z - a.z);
		// After normalizing, uu is 1; v runs from a to b and is not a unit vector.
		double uu = u.dot(u), uv = u.dot(v), vv = v.dot(v), uw = u.dot(w), vw = v.dot(w);
		// Zero when the line runs parallel to the rod or when a equals b.
		double denominator = uu * vv - uv * uv;
		// parameter along the rod of the point nearest to the line (any point of the rod when they are parallel)
		double s = denominator > 1e-12 ? (uv * vw - vv * uw) / denominator : 0.0;
		double min = twoSided ? -length : 0.0;
		// Keeps the point on the rod: within [0, length], or [-length, length] when two-sided.
		s = Math.max(min, Math.min(length, s));
		Point32 onRod = new Point32(point.x + s * u.x, point.y + s * u.y, point.z + s * u.z);
		// Projects onto the whole line through a and b, not only the segment between them.
		double t = vv > 1e-12 ? (v.x * (onRod.x - a.x) + v.y * (onRod.y - a.y) + v.z * (onRod.z - a.z)) / vv : 0.0;
		Point32 onLine = new Point32(a.x + t * v.x, a.y + t * v.y, a.z + t * v.z);
		// The tolerance scales with scale, e.g. radius 5 at scale 0.5 accepts a gap of 2.5.
		return onRod.distance(onLine) <= radius * scale ? onRod : null;
	}
}
