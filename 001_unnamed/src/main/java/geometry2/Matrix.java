package geometry2;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

public class Matrix extends Transform3D2 {
	private static final long serialVersionUID = 1L;

	public Matrix() {
	}

	public Matrix(Matrix4d m) {
		super(m);
	}

	public Matrix(Matrix4f m) {
		super(m);
	}

	/**
	 * Sixteen values in row-major order, as Matrix4d takes them.
	 */
	public Matrix(double[] matrix) {
		super(matrix);
	}
}
