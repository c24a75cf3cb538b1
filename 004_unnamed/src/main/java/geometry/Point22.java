package geometry;

import org.jogamp.vecmath.Point2d;
import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

public class Point22 extends Point2d {
	private static final long serialVersionUID = 1L;

	public Point22() {
		super();
	}

	public Point22(final double x, final double y) {
		super(x, y);
	}

	public Point22(final Tuple2d t1) {
		super(t1);
	}

	/**
	 * A Tuple2f widens to double exactly.
	 */
	public Point22(final Tuple2f t1) {
		super(t1);
	}
}
