package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

public class Matrix2 extends DoubleMatrix4 {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as the identity, not as a zero matrix.
	 */
	public Matrix2() {
		super();
		setIdentity();
	}

	public Matrix2(final Matrix4d m) {
		super();
		set(m);
	}

	public Matrix2(final Matrix4f m) {
		super();
		set(m);
	}

	public Matrix2(final double[] v) {
		super(v);
	}
}
