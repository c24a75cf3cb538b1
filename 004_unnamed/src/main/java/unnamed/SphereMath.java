package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.Scratch;

// Sphere tests against points, rays and boxes; an instance is the partition a sphere cuts.
public class SphereMath extends Flags2 {

	/**
	 * A point on the surface counts as inside, since the test is <=.
	 */
	public static boolean isInsideSphere(double cx, double cy, double cz, double r, double x, double y, double z) {
		double dx = x - cx, dy = y - cy, dz = z - cz;
		return dx * dx + dy * dy + dz * dz <= r * r;
	}

	// min x, y, z then max x, y, z
	public static double[] computeBounds(double cx, double cy, double cz, double r) {
		return new double[] { cx - r, cy - r, cz - r, cx + r, cy + r, cz + r };
	}

	public static boolean intersectsBox(Body box, double cx, double cy, double cz, double r) {
		DoublePoint3 min = box.getMin(), max = box.getMax();
		// Clamping the centre into the box gives the box point nearest to it, and the sphere meets
		// the box when that point is within r. Example: centre x 5, box x 0 to 3 gives dx 2.
		double dx = cx - Math.max(min.x, Math.min(cx, max.x));
		double dy = cy - Math.max(min.y, Math.min(cy, max.y));
		double dz = cz - Math.max(min.z, Math.min(cz, max.z));
		return dx * dx + dy * dy + dz * dz <= r * r;
	}

	// INCLUDED when the whole box lies in the sphere, EXCLUDED when they do not meet
	public static Coverage classifyBox(double cx, double cy, double cz, double r, Body box) {
		if (!intersectsBox(box, cx, cy, cz, r))
			return Coverage.EXCLUDED;
		DoublePoint3 min = box.getMin(), max = box.getMax();
		// The bits of i pick min or max on each axis, so all eight corners are tried. A sphere is
		// convex, so if every corner is inside, the whole box is.
		for (int i = 0; i < 8; i++) {
			double x = (i & 1) == 0 ? min.x : max.x;
			double y = (i & 2) == 0 ? min.y : max.y;
			double z = (i & 4) == 0 ? min.z : max.z;
			if (!isInsideSphere(cx, cy, cz, r, x, y, z))
				return Coverage.PARTIALLY;
		}
		return Coverage.INCLUDED;
	}

	// The first point where the ray meets the sphere, with the surface normal there; null on a miss.
	public static BufferContext rayHit(DoublePoint3 origin, DoubleVector3 direction, DoublePoint3 center, double r) {
		DoubleVector3 d = new DoubleVector3(direction);
		// A zero direction cannot be normalized, so it counts as a miss.
		if (d.length() == 0)
			return null;
		d.normalize();
		double ox = origin.x - center.x, oy = origin.y - center.y, oz = origin.z - center.z;
		// With d of unit length, |o + t d|² = r² becomes t² + 2bt + c = 0, so t = -b ± sqrt(b² -
		// c).
		double b = ox * d.x + oy * d.y + oz * d.z;
		double c = ox * ox + oy * oy + oz * oz - r * r;
		double disc = b * b - c;
		if (disc < 0)
			return null;
		double s = Math.sqrt(disc);
		// The nearer root comes first. When it lies behind the origin, as with an origin inside
		// the sphere, the far root is used instead.
		double t = -b - s;
		if (t < 0)
			t = -b + s;
		if (t < 0)
			return null;
		DoublePoint3 p = new DoublePoint3(origin.x + t * d.x, origin.y + t * d.y, origin.z + t * d.z);
		Scratch n = new Scratch((float) (p.x - center.x), (float) (p.y - center.y), (float) (p.z - center.z));
		// Dividing by r makes the normal unit length. With r 0 the division is skipped and the
		// normal stays zero.
		if (r > 0)
			n.scale((float) (1 / r));
		BufferContext hit = new BufferContext();
		hit.point = p;
		hit.position = p;
		hit.normal = n;
		return hit;
	}

	// the sampling step over a sphere of radius r (as its twin 002 SphereModel.computeStep)
	public static double sampleCount(double r) {
		return SphereModel.computeStep(r);
	}
}
