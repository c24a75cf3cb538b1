package geometry;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix3f;

public class Matrix3b extends Matrix3d {

	private static final long serialVersionUID = 1L;

	public Matrix3b() {
		super();
	}

	public Matrix3b(final Matrix3d m) {
		super(m);
	}

	public Matrix3b(final Matrix3f m) {
		super(m);
	}

	public Matrix3b(final double[] v) {
		super(v);
	}
}
