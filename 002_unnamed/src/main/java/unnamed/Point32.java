package unnamed;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Point32 extends Point3d {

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

	/**
	 * These read the public fields inherited from Point3d, which stay writable directly.
	 */
	public double x() {
		return x;
	}

	public double y() {
		return y;
	}

	public double z() {
		return z;
	}
}
