package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Point33 extends FloatPoint3 {

	private static final long serialVersionUID = 1L;

	public Point33() {
		super();
	}

	public Point33(final float x, final float y, final float z) {
		super(x, y, z);
	}

	public Point33(final Tuple3f p) {
		super(p);
	}

	public Point33(final Tuple3d p) {
		super(p);
	}

	public Point33(final float[] p) {
		// The array needs at least three entries, and only the first three are read.
		super(p[0], p[1], p[2]);
	}

	// the same coordinates
	public boolean matches(final Point33 other) {
		// Floats are compared exactly, so values off by rounding do not match. Null and NaN never
		// match.
		return other != null && x == other.x && y == other.y && z == other.z;
	}
}
