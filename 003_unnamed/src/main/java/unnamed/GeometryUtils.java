package unnamed;

import geom.DoublePoint3;
import geom.Point32;

import geometry.DoubleMatrix4;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;

public final class GeometryUtils {

	private GeometryUtils() {
	}

	// a transformed copy of the point; the point itself is left as it is
	@SuppressWarnings("unchecked")
	public static <P extends Point3d> P transform(P point, Matrix4d matrix) {
		P copy = (P) point.clone();
		matrix.transform(copy);
		return copy;
	}

	public static Point32 apply(Tuple3f point, Matrix4d matrix) {
		Point32 result = new Point32(point);
		matrix.transform(result);
		return result;
	}

	public static Point32 createPoint32(double x, double y, double z) {
		return new Point32(x, y, z);
	}

	public static Point3d createPoint3d(double x, double y, double z) {
		return new Point3d(x, y, z);
	}

	public static DoubleMatrix4 getDefaultMatrix() {
		DoubleMatrix4 matrix = new DoubleMatrix4();
		matrix.setIdentity();
		return matrix;
	}

	// a ground point (x, height, z) as the homogeneous plan point (x, z, 1)
	public static DoublePoint3 planarPoint3dXY(Point3d world) {
		return new DoublePoint3(world.x, world.z, 1.0);
	}

	// a plan point (x, y) back on the ground: (x, 0, y)
	public static DoublePoint3 planarPoint3dXZ(Point3d planar) {
		return new DoublePoint3(planar.x, 0.0, planar.y);
	}
}
