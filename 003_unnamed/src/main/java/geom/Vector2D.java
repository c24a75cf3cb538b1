package geom;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Vector2d;

public class Vector2D extends Vector2d {
	private static final long serialVersionUID = 1L;

	public Vector2D(final double x, final double y) {
		super(x, y);
	}

	/**
	 * Takes x and y from any Tuple2d, point or vector alike.
	 */
	public Vector2D(final Tuple2d t1) {
		super(t1);
	}
}
