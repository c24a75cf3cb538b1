package unnamed;

/** Field of view of the canvas a selection is made for (radians). */
public class Pose {
	/** Horizontal field of view. */
	public final double horizontalFov;
	/** Vertical field of view. */
	public final double verticalFov;
	/** Diagonal of the field of view. */
	public final double tilt;

	/**
	 * Values are kept as given; nothing is checked or clamped.
	 */
	public Pose(double horizontalFov, double verticalFov, double tilt) {
		this.horizontalFov = horizontalFov;
		this.verticalFov = verticalFov;
		this.tilt = tilt;
	}
}
