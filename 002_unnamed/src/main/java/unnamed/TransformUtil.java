package unnamed;

import geometry.Matrix4;
import geometry.Transform;

import org.jogamp.vecmath.Matrix4d;

public final class TransformUtil {

	private TransformUtil() {
	}

	// the product of the transforms in the given order; missing ones count as the identity
	public static Matrix4d combine(Transform[] transforms) {
		// An empty array gives the identity.
		Matrix4d result = new Matrix4d();
		result.setIdentity();
		for (Transform transform : transforms) {
			if (transform != null) {
				// Matrix4d.mul multiplies on the right. Applied to a point, the last transform in
				// the array therefore acts first.
				result.mul(transform);
			}
		}
		return result;
	}

	// throws when the matrix is singular
	public static Matrix4 inverse(Matrix4 matrix) {
		Matrix4 inverse = new Matrix4(matrix);
		inverse.invert();
		return inverse;
	}
}
