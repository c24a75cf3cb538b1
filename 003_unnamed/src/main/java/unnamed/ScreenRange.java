/*
 * Computes, for a bounding sphere seen from an origin, its depth range along a forward direction
 * and a screen-size scale at each end. The constructor finds the center's depth with
 * VectorMath.dotComponents, subtracts and adds the radius, and then divides half the given
 * near-plane half width by each depth's magnitude.
 */
package unnamed;

import annotations.NotNull;

public class ScreenRange {
	private double lowScale, highScale;
	private double lower, upper;

	public double getLower() {
		return lower;
	}

	public double getUpper() {
		return upper;
	}

	public double getWidth() {
		return 2 * Math.max(lowScale, highScale);
	}

	public ScreenRange(final geom.Point32 origin, final geom.Vector3 forward, @NotNull final Bounds box, final double halfNearPlaneWidth) {
		final double radius = box.getRadius();
		final geom.Point32 c = box.getCenter();

		final double distanceToCenter = VectorMath.dotComponents(c.x - origin.x, c.y - origin.y, c.z - origin.z,
				forward.x, forward.y, forward.z);

		// Depth range of the bounding sphere along the forward axis, kept away from zero.
		lower = distanceToCenter - radius;
		// A depth within EPSILON of zero becomes EPSILON, so the divisions below never divide by
		// zero.
		if (Math.abs(lower) < Precision.EPSILON) {
			lower = Precision.EPSILON;
		}

		upper = distanceToCenter + radius;
		if (Math.abs(upper) < Precision.EPSILON) {
			upper = Precision.EPSILON;
		}

		// For example, a halfNearPlaneWidth of 1 and a lower of 2 give lowScale 0.25.
		lowScale = 0.5 * halfNearPlaneWidth / Math.abs(lower);
		highScale = 0.5 * halfNearPlaneWidth / Math.abs(upper);
	}
}
