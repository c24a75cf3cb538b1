package unnamed;

import geometry.Geometry2;
import geometry.Point32;
import geometry.Vector3;

public class SphereModel extends AbstractPopulationModel {

	// centre x, y, z and radius
	private static final int DIMENSION = 4;

	// the fit is searched in steps of this fraction of the radius
	private static final double STEP_FRACTION = 0.01;

	@Override
	public int dimension() {
		return DIMENSION;
	}

	public static double[] computeSamples(double cx, double cy, double cz, double radius) {
		// The order cx, cy, cz, radius fills the DIMENSION of 4 values.
		return new double[] { cx, cy, cz, radius };
	}

	public static double computeStep(double radius) {
		// A negative radius gives the same step as its size: a radius of -2.5 or 2.5 gives 0.025.
		return Math.abs(radius) * STEP_FRACTION;
	}

	public static boolean containsPoint(double cx, double cy, double cz, double radius, double x, double y,
			double z) {
		double dx = x - cx;
		double dy = y - cy;
		double dz = z - cz;
		// Squared distances avoid a square root; points on the surface count as inside.
		return dx * dx + dy * dy + dz * dz <= radius * radius;
	}

	public static Pixel intersectRay(Point32 origin, Vector3 direction, Point32 center, double radius) {
		double len = direction.length();
		if (len == 0) {
			return null;
		}
		// A unit direction makes t the distance along the ray.
		double dx = direction.x / len;
		double dy = direction.y / len;
		double dz = direction.z / len;
		double ox = origin.x - center.x;
		double oy = origin.y - center.y;
		double oz = origin.z - center.z;
		double b = ox * dx + oy * dy + oz * dz;
		double c = ox * ox + oy * oy + oz * oz - radius * radius;
		// A negative discriminant means the ray misses the sphere.
		double disc = b * b - c;
		if (disc < 0) {
			return null;
		}
		double root = Math.sqrt(disc);
		double t = -b - root;
		// If the near hit lies behind the origin (the origin is inside the sphere), the far hit is
		// taken; if both lie behind, there is no hit.
		if (t < 0) {
			t = -b + root;
		}
		if (t < 0) {
			return null;
		}
		Pixel hit = new Pixel();
		hit.set(origin.x + t * dx, origin.y + t * dy, origin.z + t * dz);
		// The normal is (hit − centre) / radius, unit length for a positive radius.
		hit.setNormal(new geometry.FloatVector3((float) ((ox + t * dx) / radius), (float) ((oy + t * dy) / radius),
				(float) ((oz + t * dz) / radius)));
		return hit;
	}

	public static boolean isCompletelyInside(BoundingBox bounds, double cx, double cy, double cz, double radius) {
		if (BoundingBox.isEmpty(bounds)) {
			return false;
		}
		Geometry2 min = bounds.getMin();
		Geometry2 max = bounds.getMax();
		// A sphere that touches the box's faces still counts as inside.
		return cx - radius >= min.x && cx + radius <= max.x
				&& cy - radius >= min.y && cy + radius <= max.y
				&& cz - radius >= min.z && cz + radius <= max.z;
	}

	public static Inclusion classify(double cx, double cy, double cz, double radius, BoundingBox bounds) {
		if (BoundingBox.isEmpty(bounds)) {
			return Inclusion.EXCLUDED;
		}
		if (isCompletelyInside(bounds, cx, cy, cz, radius)) {
			return Inclusion.INCLUDED;
		}
		Geometry2 min = bounds.getMin();
		Geometry2 max = bounds.getMax();
		// Clamping the centre into the box gives the box's nearest point. Box [0,1]³, centre (3,
		// 0.5, 0.5), radius 1.5: nearest (1, 0.5, 0.5), distance² 4 > 2.25, so EXCLUDED.
		double nx = Math.max(min.x, Math.min(cx, max.x)) - cx;
		double ny = Math.max(min.y, Math.min(cy, max.y)) - cy;
		double nz = Math.max(min.z, Math.min(cz, max.z)) - cz;
		if (nx * nx + ny * ny + nz * nz > radius * radius) {
			return Inclusion.EXCLUDED;
		}
		return Inclusion.PARTIALLY;
	}

	public static boolean intersectsBox(BoundingBox bounds, double cx, double cy, double cz, double radius) {
		return classify(cx, cy, cz, radius, bounds) != Inclusion.EXCLUDED;
	}

	public static Containment classifyBox(double cx, double cy, double cz, double radius, BoundingBox bounds) {
		// Containment needs constants named INCLUDED, EXCLUDED and PARTIALLY; otherwise valueOf
		// throws IllegalArgumentException.
		return Containment.valueOf(classify(cx, cy, cz, radius, bounds).name());
	}
}
