package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * The Located getters return the inherited x, y and z fields as doubles.
 */
public class Point32 extends unnamed.Point32 implements Located, Bounded {

	private static final long serialVersionUID = 1L;

	public Point32() {
		super();
	}

	public Point32(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Point32(final Tuple3d p) {
		super(p);
	}

	public Point32(final Tuple3f p) {
		super(p);
	}

	public Point32(final double[] p) {
		super(p);
	}

	@Override
	public double getXValue() {
		return x;
	}

	@Override
	public double getYValue() {
		return y;
	}

	@Override
	public double getZValue() {
		return z;
	}
}
