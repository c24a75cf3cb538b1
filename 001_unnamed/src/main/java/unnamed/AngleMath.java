package unnamed;

import geometry2.DoubleTuple3;
import geometry2.Matrix4Buffer;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

public final class AngleMath {

	private AngleMath() {
	}

	public static Matrix4Buffer newMatrix() {
		Matrix4Buffer matrix = new Matrix4Buffer();
		matrix.setIdentity();
		return matrix;
	}

	// appends the rotation to the matrix: matrix = matrix * rotation
	public static void multiply(Matrix4Buffer matrix, Matrix3d rotation) {
		matrix.mul(new Matrix4d(rotation, new Vector3d(), 1.0));
	}

	// moves the matrix by the offset in its parent's frame: matrix = translation * matrix
	public static void translate(Matrix4Buffer matrix, DoubleTuple3 offset) {
		Matrix4d translation = new Matrix4d();
		translation.setIdentity();
		translation.setTranslation(new Vector3d(offset.getXValue(), offset.getYValue(), offset.getZValue()));
		matrix.mul(translation, matrix);
	}

	public static double toRadians(float degrees) {
		return Math.toRadians(degrees);
	}
}
