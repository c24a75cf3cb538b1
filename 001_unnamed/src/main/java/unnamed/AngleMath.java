package unnamed;

import geometry.Bounded;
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
		// Zero translation and a scale of 1, so only the rotation is appended.
		matrix.mul(new Matrix4d(rotation, new Vector3d(), 1.0));
	}

	// moves the matrix by the offset in its parent's frame: matrix = translation * matrix
	public static void translate(Matrix4Buffer matrix, DoubleTuple3 offset) {
		Matrix4d translation = new Matrix4d();
		translation.setIdentity();
		translation.setTranslation(new Vector3d(offset.getXValue(), offset.getYValue(), offset.getZValue()));
		// The translation goes on the left. For example, offset (1,0,0) on a pure rotation only
		// adds 1 to its x translation.
		matrix.mul(translation, matrix);
	}

	// how far the center lies off the axis from a to b (ClusterPlot: a cylinder's axis ends; the radius is not read, GUESS)
	public static double angleError(Bounded center, Bounded a, Bounded b, double radius) {
		Vector3d axis = new Vector3d(b.getX() - a.getX(), b.getY() - a.getY(), b.getZ() - a.getZ());
		Vector3d toCenter = new Vector3d(center.getX() - a.getX(), center.getY() - a.getY(), center.getZ() - a.getZ());
		double length = axis.length();
		// Equal ends give no axis, so the distance to a is returned instead.
		if (length == 0.0)
			return toCenter.length();
		Vector3d cross = new Vector3d();
		cross.cross(axis, toCenter);
		// |axis × toCenter| / |axis| is the distance from the line. For example, a=(0,0,0),
		// b=(2,0,0) and center (1,3,0) give 6/2 = 3.
		return cross.length() / length;
	}

	public static double toRadians(float degrees) {
		return Math.toRadians(degrees);
	}
}
