package unnamed;

import geometry.DoublePoint3;
import geometry.DoubleVector3;

// where a view ray passes a stick-shaped handle
public class RayIntersector {

	/**
	 * The handle runs from the origin along the axis, {@code length} long and {@code width} thick; the ray runs from
	 * {@code from} through {@code through}. Answers the point of the handle nearest the ray, or null when the ray passes it
	 * farther than half its width. The first {@code startFraction} of the handle (next to the origin) does not count, and
	 * the ray runs backwards too when {@code twoSided} (both GUESSES from the callers' arguments).
	 */
	public static DoublePoint3 intersect(DoublePoint3 origin, DoubleVector3 axis, double length, double width, DoublePoint3 from,
			DoublePoint3 through, boolean twoSided, double startFraction) {
		double ux = axis.x, uy = axis.y, uz = axis.z;
		double un = Math.sqrt(ux * ux + uy * uy + uz * uz);
		double vx = through.x - from.x, vy = through.y - from.y, vz = through.z - from.z;
		double vn = Math.sqrt(vx * vx + vy * vy + vz * vz);
		// A zero-length axis or ray has no direction to normalise, so there is no hit.
		if (un == 0 || vn == 0)
			return null;
		ux /= un; uy /= un; uz /= un;
		vx /= vn; vy /= vn; vz /= vn;
		double wx = origin.x - from.x, wy = origin.y - from.y, wz = origin.z - from.z;
		double b = ux * vx + uy * vy + uz * vz;
		double d = ux * wx + uy * wy + uz * wz;
		double e = vx * wx + vy * wy + vz * wz;
		// With unit directions, 1 - b*b is the squared sine of their angle. Lines that are
		// parallel or nearly so have no single nearest point and report no hit.
		double denom = 1 - b * b;
		if (denom < 1e-12)
			return null;
		// s is measured along the unit axis, in the same units as length.
		double s = (b * e - d) / denom;
		// Clamps s into [startFraction*length, length]. If startFraction exceeds 1, the lower
		// bound wins.
		s = Math.max(startFraction * length, Math.min(length, s));
		double px = origin.x + s * ux, py = origin.y + s * uy, pz = origin.z + s * uz;
		double t = vx * (px - from.x) + vy * (py - from.y) + vz * (pz - from.z);
		// A one-sided ray measures points behind from against from itself.
		if (!twoSided && t < 0)
			t = 0;
		double dx = px - (from.x + t * vx), dy = py - (from.y + t * vy), dz = pz - (from.z + t * vz);
		if (Math.sqrt(dx * dx + dy * dy + dz * dz) > width / 2)
			return null;
		return new DoublePoint3(px, py, pz);
	}
}
