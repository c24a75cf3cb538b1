package unnamed;

import geom.DataBundle;
import geom.DoublePoint3;
import geom.FloatPoint3;
import geom.Matrix2;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Vector3;

import geometry.DoubleMatrix4;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3f;

public final class GeometryUtils {

	// a matrix as report text, row by row: on one line with blanks between the values (as Angles.format) or a row a line,
	// each row led by its index when asked (as Angles.toText); GUESS of what the two flags choose
	public static String format(Matrix4d m, boolean oneLine, boolean rowIndex) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			if (row > 0) {
				text.append(oneLine ? ' ' : '\n');
			}
			if (rowIndex) {
				text.append(row).append(' ');
			}
			for (int column = 0; column < 4; column++) {
				if (column > 0) {
					text.append(' ');
				}
				text.append(m.getElement(row, column));
			}
		}
		return text.toString();
	}

	// turns a Z-up scene (as files store it) into the Y-up frame of the views: (x, y, z) -> (x, z, -y)
	public static final Matrix2 flipMatrix4d = new Matrix2(new double[] {
			1, 0, 0, 0,
			0, 0, 1, 0,
			0, -1, 0, 0,
			0, 0, 0, 1});

	private GeometryUtils() {
	}

	private static Matrix4d unflip() {
		// The flip is a rotation, so its transpose is its inverse: (x, y, z) -> (x, -z, y). A
		// fresh matrix is built, so flipMatrix4d itself is never transposed.
		Matrix4d m = new Matrix4d(flipMatrix4d);
		m.transpose();
		return m;
	}

	// the same transform expressed in the view frame: flip * m * flip^-1
	public static Transform conjugateMatrix4d(Transform m) {
		// Multiplying on the right gives flip·m·flip⁻¹: a view point is turned back to the stored
		// frame, moved by m, then turned forward again.
		Transform result = new Transform(flipMatrix4d);
		result.mul(m);
		result.mul(unflip());
		return result;
	}

	// an imported model's placement: scaled by its unit, then its file's own transform, the frame it was given in and the
	// configuration's matrix, each applied after the one before (one left out where it is null)
	// the placement a position dialog asks for: the position given by hand (absolute), or the move from the origin's values
	// to the values entered, scaled by the size (as 002's twin CoordinateConverter.convert; GUESS there as here: the two
	// frames are the same, so neither is converted into the other)
	public static Matrix2 buildViewMatrix4d(boolean absolute, Point32 position, geom.Coefficient current, geom.Coefficient origin,
			geom.Coefficient size, AppContext4 settings, ListItem toFrame, ListItem fromFrame) {
		// A point maps to S·p + t, the scale taken first. Relative mode uses current - origin:
		// current (5, 2, 0) with origin (1, 1, 0) gives the translation (4, 1, 0).
		Matrix2 m = new Matrix2();
		m.setIdentity();
		m.m00 = size.x;
		m.m11 = size.y;
		m.m22 = size.z;
		m.setTranslation(absolute ? new org.jogamp.vecmath.Vector3d(position)
				: new org.jogamp.vecmath.Vector3d(current.x - origin.x, current.y - origin.y, current.z - origin.z));
		return m;
	}

	// the transform that leaves a scene where it is (as 001's twin Coords.identity, SceneViewDialog's centring)
	public static Matrix2 centerTransform() {
		Matrix2 m = new Matrix2();
		m.setIdentity();
		return m;
	}

	/**
	 * Each next matrix multiplies on the left, so the result is config·frame·file·scale and the
	 * scale acts first on a point.
	 */
	public static Matrix2 composeScaledMatrix4d(double scale, Matrix4d fileTransform, Matrix4d frame, Matrix4d config) {
		Matrix4d result = new Matrix4d();
		result.setIdentity();
		result.setScale(scale);
		for (Matrix4d next : new Matrix4d[] { fileTransform, frame, config }) {
			if (next != null) {
				result.mul(next, result);
			}
		}
		return new Matrix2(result);
	}

	public static DataBundle fromStoredMatrix(DataBundle stored) {
		// The same conjugation as conjugateMatrix4d. toStoredMatrix does the reverse,
		// unflip·m·flip, so the two undo each other up to rounding.
		DataBundle result = new DataBundle(flipMatrix4d);
		result.mul(stored);
		result.mul(unflip());
		return result;
	}

	public static DataBundle toStoredMatrix(DataBundle m) {
		DataBundle result = new DataBundle(unflip());
		result.mul(m);
		result.mul(flipMatrix4d);
		return result;
	}

	public static Point33 fromStoredPoint(Point33 stored) {
		// The flip works on a copy, so the stored point (1, 2, 3) gives (1, 3, -2) and the
		// argument is unchanged.
		Point33 result = new Point33(stored);
		flipMatrix4d.transform(result);
		return result;
	}

	public static Point33 toStoredPoint(Point33 p) {
		Point33 result = new Point33(p);
		unflip().transform(result);
		return result;
	}

	// the point turned from the stored frame into the view frame, in place
	public static Point32 transformPoint3d(Point32 point) {
		// Unlike the inverse below, this changes the caller's point itself.
		flipMatrix4d.transform(point);
		return point;
	}

	// a copy of the point turned from the view frame back into the stored frame
	public static Point32 inverseTransformPoint3d(Point32 point) {
		Point32 result = new Point32(point);
		unflip().transform(result);
		return result;
	}

	public static FloatPoint3 inverseTransformPoint3f(FloatPoint3 point) {
		FloatPoint3 result = new FloatPoint3(point);
		unflip().transform(result);
		return result;
	}

	// a transformed copy of the point; the point itself is left as it is
	@SuppressWarnings("unchecked")
	public static <P extends Point3d> P transform(P point, Matrix4d matrix) {
		// clone keeps the runtime subclass, so the cast holds.
		P copy = (P) point.clone();
		matrix.transform(copy);
		return copy;
	}

	public static Point32 apply(Tuple3f point, Matrix4d matrix) {
		Point32 result = new Point32(point);
		matrix.transform(result);
		return result;
	}

	// a direction turned from the stored frame into the view frame
	public static Vector3 createTransformedVector3d(double x, double y, double z) {
		Vector3 result = new Vector3(x, y, z);
		flipMatrix4d.transform(result);
		return result;
	}

	// a direction turned from the view frame back into the stored frame
	public static Vector3 createInverseTransformedVector3d(double x, double y, double z) {
		Vector3 result = new Vector3(x, y, z);
		unflip().transform(result);
		return result;
	}

	// a transform read from text: sixteen numbers row by row, or three that place it (x y z); the identity without text
	public static Transform parsePoint3d(String text) {
		Transform transform = new Transform();
		transform.setIdentity();
		if (text == null || text.isBlank()) {
			return transform;
		}
		// Blanks, commas and semicolons all separate, so "1,2,3" places the transform at (1, 2,
		// 3). Five numbers use only the first three, and extras past sixteen are ignored.
		String[] parts = text.trim().split("[\\s,;]+");
		if (parts.length >= 16) {
			for (int i = 0; i < 16; i++) {
				// Row by row: the eighth number (i = 7) goes to row 1, column 3.
				transform.setElement(i / 4, i % 4, Double.parseDouble(parts[i]));
			}
		} else if (parts.length >= 3) {
			transform.m03 = Double.parseDouble(parts[0]);
			transform.m13 = Double.parseDouble(parts[1]);
			transform.m23 = Double.parseDouble(parts[2]);
		} else {
			// Fewer than three numbers throws with the whole text; a part that is not a number
			// throws from parseDouble.
			throw new NumberFormatException(text);
		}
		return transform;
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
		// The height is dropped on the way to the plan, so a round trip brings the point back at
		// height 0.
		return new DoublePoint3(planar.x, 0.0, planar.y);
	}
}
