package geom;

import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Tuple4f;
import org.jogamp.vecmath.Vector4d;

public class Vector4 extends Vector4d {

	private static final long serialVersionUID = 1L;

	public Vector4() {
		super();
	}

	public Vector4(final double x, final double y, final double z, final double w) {
		super(x, y, z, w);
	}

	public Vector4(final Tuple4d v) {
		super(v);
	}

	/**
	 * The float components of the given tuple are widened to double.
	 */
	public Vector4(final Tuple4f v) {
		super(v);
	}
}
