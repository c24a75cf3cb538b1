package geom;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Adds nothing to Point32 but these constructors, each passing its arguments straight up.
 */
public class Point3D extends Point32 {

	private static final long serialVersionUID = 1L;

	public Point3D() {
		super();
	}

	public Point3D(final double x, final double y, final double z) {
		super(x, y, z);
	}

	public Point3D(final Tuple3d p) {
		super(p);
	}

	public Point3D(final Tuple3f p) {
		super(p);
	}
}
