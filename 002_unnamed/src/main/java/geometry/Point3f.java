package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

public class Point3f extends org.jogamp.vecmath.Point3f {

	private static final long serialVersionUID = 1L;

	public Point3f() {
		super();
	}

	public Point3f(final float x, final float y, final float z) {
		super(x, y, z);
	}

	public Point3f(final Tuple3f p) {
		super(p);
	}

	public Point3f(final Tuple3d p) {
		super(p);
	}

	public Point3f(final float[] p) {
		super(p);
	}
}
