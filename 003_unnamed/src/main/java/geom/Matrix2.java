package geom;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

/**
 * Each constructor hands its argument to geometry.Matrix2 unchanged.
 */
public class Matrix2 extends geometry.Matrix2 {
	private static final long serialVersionUID = 1L;

	public Matrix2() {
		super();
	}

	public Matrix2(final Matrix4d m) {
		super(m);
	}

	public Matrix2(final Matrix4f m) {
		super(m);
	}

	public Matrix2(final double[] v) {
		super(v);
	}
}
