package unnamed;

import java.util.List;

import geometry.Point32;

// Fits a direction from the origin through points: the mean is the direction's spherical angles (polar angle from z,
// azimuth about z). Each pass takes the weighted mean unit direction of the points, a point counting less the farther
// it lies from the current axis (a Gaussian of that distance in units of the radius); getMax() is the angle the last
// pass still moved the direction, the residuals the points' distances from the fitted axis.
public class DirectionFitter extends Gaussian {
	private static final int MAX_PASSES = 100;
	private static final double CONVERGED = 1e-9;

	private final double radius;

	public DirectionFitter(double radius) {
		this.radius = radius;
		allocate(2);
	}

	@Override
	public int dimension() {
		return 2;
	}

	@Override
	public void fit(List<Point32> points, double[] weights, double[] residuals) {
		// Each fit starts from the direction of the current mean, so it refines the previous
		// result rather than starting afresh.
		geometry.Vector3 axis = toDirection(getMean());
		double moved = Double.POSITIVE_INFINITY;
		// Stops after MAX_PASSES, or once a pass moved the direction by no more than CONVERGED.
		for (int pass = 0; pass < MAX_PASSES && moved > CONVERGED; pass++) {
			double sx = 0, sy = 0, sz = 0;
			for (int i = 0; i < points.size(); i++) {
				Point32 p = points.get(i);
				double length = Math.sqrt(p.x * p.x + p.y * p.y + p.z * p.z);
				// A point at the origin has no direction, so it adds nothing to the mean.
				if (length == 0)
					continue;
				// The distance is measured in radii, and a radius of zero or less counts as 1. For
				// example, with radius 2, a point 2 from the axis gets d = 1 and a Gaussian factor
				// of exp(-0.5), about 0.61.
				double d = distanceFromAxis(p, axis) / (radius > 0 ? radius : 1.0);
				// Without weights every point counts 1 before the Gaussian factor.
				double w = Math.exp(-0.5 * d * d) * (weights != null ? weights[i] : 1.0);
				// Unit directions are summed, so a point far out along a line weighs no more than
				// a near one.
				sx += w * p.x / length;
				sy += w * p.y / length;
				sz += w * p.z / length;
			}
			double norm = Math.sqrt(sx * sx + sy * sy + sz * sz);
			// If every weight is zero, or the directions cancel, the axis stays put and moved
			// keeps its last value (infinite if this happened on the first pass).
			if (norm == 0)
				break;
			geometry.Vector3 next = new geometry.Vector3(sx / norm, sy / norm, sz / norm);
			moved = axis.angle(next);
			axis = next;
		}
		// z is clamped to [-1, 1] because rounding can push it just past 1, and acos would then
		// give NaN. The polar angle lies in [0, π] and the azimuth in (-π, π].
		setMean(new double[] { Math.acos(Math.max(-1, Math.min(1, axis.z))), Math.atan2(axis.y, axis.x) });
		setMax(moved);
		// Residuals are in the points' own units, not in radii, and only as many are filled as
		// both the points and the array allow.
		if (residuals != null)
			for (int i = 0; i < points.size() && i < residuals.length; i++)
				residuals[i] = distanceFromAxis(points.get(i), axis);
	}

	private static double distanceFromAxis(Point32 p, geometry.Vector3 axis) {
		// This is the length of the projection onto the axis, which holds only while the axis has
		// unit length.
		double along = p.x * axis.x + p.y * axis.y + p.z * axis.z;
		double dx = p.x - along * axis.x, dy = p.y - along * axis.y, dz = p.z - along * axis.z;
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	// the unit direction of the spherical angles (polar angle from z, azimuth about z)
	public static geometry.Vector3 toDirection(double[] angles) {
		// angles[0] is the polar angle and angles[1] the azimuth, the same order that fit stores.
		double sinPolar = Math.sin(angles[0]);
		return new geometry.Vector3(sinPolar * Math.cos(angles[1]), sinPolar * Math.sin(angles[1]), Math.cos(angles[0]));
	}
}
