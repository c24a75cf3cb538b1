package geometry2;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;

/**
 * Identical to geometry.Point3 but a distinct type, so neither can be assigned to the other.
 */
public class Point3 extends geom.Point3 {
	private static final long serialVersionUID = 1L;

	public Point3() {
		super();
	}

	public Point3(final double x, final double y) {
		super(x, y);
	}

	public Point3(final double[] p) {
		super(p);
	}

	public Point3(final Tuple2d t1) {
		super(t1);
	}

	public Point3(final Tuple2f t1) {
		super(t1);
	}
}
