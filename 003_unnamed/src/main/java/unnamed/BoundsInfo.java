package unnamed;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Vector2d;

// an ellipse fitted in a plane: its center, and its major and minor semi-axes (direction times radius)
public class BoundsInfo {
	public final Point2d center;
	/**
	 * Each vector's length is its radius. The vectors are stored as given, not copied.
	 */
	public final Vector2d major;
	public final Vector2d minor;

	public BoundsInfo(Point2d center, Vector2d major, Vector2d minor) {
		this.center = center;
		this.major = major;
		this.minor = minor;
	}
}
