package geometry;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

public class Point23 extends Point2f {
	private static final long serialVersionUID = 1L;

	public Point23() {
		super();
	}

	public Point23(final float x, final float y) {
		super(x, y);
	}

	public Point23(final Tuple2f t1) {
		super(t1);
	}

	/**
	 * A Tuple2d's doubles are narrowed to float.
	 */
	public Point23(final Tuple2d t1) {
		super(t1);
	}
}
