package unnamed;

import geometry.Matrix4;
import geometry.Point3f;

import org.jogamp.vecmath.Matrix4d;

/**
 * Converts between the exchange coordinate system (z up) and the scene coordinate system (y up).
 */
public final class CoordinateConverter {
	private static final Matrix4d TO_SCENE = new Matrix4d(
			1, 0, 0, 0,
			0, 0, 1, 0,
			0, -1, 0, 0,
			0, 0, 0, 1);
	private static final Matrix4d TO_EXCHANGE = new Matrix4d(
			1, 0, 0, 0,
			0, 0, -1, 0,
			0, 1, 0, 0,
			0, 0, 0, 1);

	private CoordinateConverter() {
	}

	public static Point3f importPoint(Point3f p) {
		return new Point3f(p.x, p.z, -p.y);
	}

	public static Point3f exportPoint(Point3f p) {
		return new Point3f(p.x, -p.z, p.y);
	}

	public static Matrix4 importRotation(Matrix4d m) {
		Matrix4 result = new Matrix4(TO_SCENE);
		result.mul(m);
		result.mul(TO_EXCHANGE);
		return result;
	}

	public static Matrix4 exportRotation(Matrix4d m) {
		Matrix4 result = new Matrix4(TO_EXCHANGE);
		result.mul(m);
		result.mul(TO_SCENE);
		return result;
	}
}
