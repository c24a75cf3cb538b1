package geometry2;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

public class Matrix extends Matrix4d {
	private static final long serialVersionUID = 1L;

	public Matrix() {
	}

	public Matrix(Matrix4d m) {
		super(m);
	}

	public Matrix(Matrix4f m) {
		super(m);
	}

	public Matrix(double[] matrix) {
		super(matrix);
	}

	public final void setTranslation(Vector3f trans) {
		setTranslation(new Vector3d(trans));
	}
}
