package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatVector3;

/**
 * Tests of a sphere, given by its centre and radius, against points, rays and boxes.
 */
public final class SphereTests {

	private SphereTests() {
	}

	public static boolean pointInside(double cx, double cy, double cz, double r, double x, double y, double z) {
		double dx = x - cx, dy = y - cy, dz = z - cz;
		// Points on the surface count as inside; comparing squares avoids a square root.
		return dx * dx + dy * dy + dz * dz <= r * r;
	}

	// the first point where the ray (origin + t * direction, t >= 0) meets the sphere's surface, or null
	public static Intersection intersectRay(DoublePoint3 origin, DoubleVector3 direction, DoublePoint3 center, double r) {
		double ox = origin.x - center.x, oy = origin.y - center.y, oz = origin.z - center.z;
		// a is the squared length of the direction, which need not be unit length; a zero
		// direction gives null.
		double a = direction.x * direction.x + direction.y * direction.y + direction.z * direction.z;
		if (a <= 0) {
			return null;
		}
		// b is half the usual linear term, so the roots are (-b ± √(b² - ac)) / a.
		double b = ox * direction.x + oy * direction.y + oz * direction.z;
		double c = ox * ox + oy * oy + oz * oz - r * r;
		double discriminant = b * b - a * c;
		if (discriminant < 0) {
			return null;
		}
		double root = Math.sqrt(discriminant);
		// Nearer root first; a negative one means the origin is inside or past the sphere, so the
		// far root is tried.
		double t = (-b - root) / a;
		if (t < 0) {
			t = (-b + root) / a;
		}
		if (t < 0) {
			return null;
		}
		DoublePoint3 hit = new DoublePoint3(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
		FloatVector3 normal = new FloatVector3((float) (hit.x - center.x), (float) (hit.y - center.y), (float) (hit.z - center.z));
		// A zero radius gives a zero normal, left as it is.
		if (normal.lengthSquared() > 0) {
			normal.normalize();
		}
		return new Intersection(hit, normal);
	}

	public static boolean boxIntersects(BoundingBox box, double cx, double cy, double cz, double r) {
		// A null or empty box never meets the sphere.
		return box != null && !box.isEmpty() && box.distanceTo(cx, cy, cz) <= r;
	}

	// INCLUDED: the sphere lies inside the box; PARTIALLY: they overlap; EXCLUDED: they are apart
	public static InclusionState classifyBox(double cx, double cy, double cz, double r, BoundingBox box) {
		if (!boxIntersects(box, cx, cy, cz, r)) {
			return InclusionState.EXCLUDED;
		}
		geometry.Geometry2 min = box.getMin();
		geometry.Geometry2 max = box.getMax();
		// A sphere touching a face from inside still counts as included.
		boolean inside = cx - r >= min.x && cx + r <= max.x
				&& cy - r >= min.y && cy + r <= max.y
				&& cz - r >= min.z && cz + r <= max.z;
		return inside ? InclusionState.INCLUDED : InclusionState.PARTIALLY;
	}
}
