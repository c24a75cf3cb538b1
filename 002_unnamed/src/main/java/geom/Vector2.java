package geom;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2d;

/**
 * A double 2-D vector from vecmath; the float constructor widens each component.
 */
public class Vector2 extends Vector2d {

	private static final long serialVersionUID = 1L;

	public Vector2() {
		super();
	}

	public Vector2(final double x, final double y) {
		super(x, y);
	}

	public Vector2(final Tuple2d v) {
		super(v);
	}

	public Vector2(final Tuple2f v) {
		super(v);
	}
}
