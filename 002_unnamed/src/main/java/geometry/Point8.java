package geometry;

import org.jogamp.vecmath.Point2d;

/**
 * A double 2-D point that also carries the geometry.Tuple2 type.
 */
public class Point8 extends Point2d implements Tuple2 {

	private static final long serialVersionUID = 1L;

	public Point8() {
		super();
	}

	public Point8(final double x, final double y) {
		super(x, y);
	}
}
