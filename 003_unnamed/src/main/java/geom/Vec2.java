package geom;

import org.jogamp.vecmath.Point2d;

/**
 * A double 2D point with only the zero and x, y constructors.
 */
public class Vec2 extends Point2d {
	private static final long serialVersionUID = 1L;

	public Vec2() {
		super();
	}

	public Vec2(final double x, final double y) {
		super(x, y);
	}
}
