package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.Matrix;
import geometry2.Matrix4Buffer;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

// stored (Z up) and scene (Y up) coordinates: the scene has (x, z, -y) of a stored point
public final class Coords {

	/**
	 * Maps stored (x, y, z) to scene (x, z, -y), so stored (1, 2, 3) is scene (1, 3, -2). UNFLIP
	 * is its inverse and the two compose to the identity.
	 */
	private static final Matrix4d FLIP = new Matrix4d(
			1, 0, 0, 0,
			0, 0, 1, 0,
			0, -1, 0, 0,
			0, 0, 0, 1);

	private static final Matrix4d UNFLIP = new Matrix4d(
			1, 0, 0, 0,
			0, 0, -1, 0,
			0, 1, 0, 0,
			0, 0, 0, 1);

	// the turn from stored to scene coordinates, as a transform to append
	public static final Matrix4Buffer TRANSFORM = new Matrix4Buffer(new Matrix(FLIP));

	private Coords() {
	}

	// the transform a coordinate dialog asks for: scaled by the ratio on each axis and moved to the position given
	// (absolute) or by what the result differs from the input; the frame and the two systems are not read (as in the
	// twin 002 CoordinateConverter.convert)
	public static Matrix4Buffer toRequest(boolean absolute, DoublePoint3 position, DoubleVector3 result, DoubleVector3 input,
			DoubleVector3 ratio, ActionCommand frame, CoordinateSystem exportSystem, CoordinateSystem importSystem) {
		Matrix4Buffer request = new Matrix4Buffer();
		request.setIdentity();
		// Only the diagonal is set. With ratio (2, 2, 2) and result minus input (1, 0, 0), a point
		// goes to twice itself plus one along x.
		request.m00 = ratio.x;
		request.m11 = ratio.y;
		request.m22 = ratio.z;
		request.setTranslation(absolute ? new Vector3d(position)
				: new Vector3d(result.x - input.x, result.y - input.y, result.z - input.z));
		return request;
	}

	// the placement an import is given: scaled by the resolution, then the file's own matrix, the coordinate system's and
	// the command's frame, each where given (as 003 GeometryUtils.composeScaledMatrix4d composes them)
	public static Matrix buildMatrix(double scale, Matrix4d fileTransform, Matrix4d system, Matrix4d frame) {
		Matrix result = new Matrix();
		result.setIdentity();
		result.setScale(scale);
		// Null matrices are skipped.
		for (Matrix4d next : new Matrix4d[] { fileTransform, system, frame }) {
			if (next != null) {
				// Putting next on the left applies it after everything before it. A point is
				// scaled first, then goes through the file's, the system's and the frame's
				// matrices, in that order.
				result.mul(next, result);
			}
		}
		return result;
	}

	public static Matrix identity() {
		return Angles.identity();
	}

	// a box's position as a translation
	public static Matrix toMatrix(Transform box) {
		Matrix m = new Matrix();
		m.setIdentity();
		m.setTranslation(new Vector3d(box.getPosition()));
		return m;
	}

	public static Matrix defaultTransform() {
		return Angles.identity();
	}

	public static DoublePoint3 of(double x, double y, double z) {
		return new DoublePoint3(x, y, z);
	}

	public static DoubleVector3 create(double x, double y, double z) {
		return new DoubleVector3(x, y, z);
	}

	public static geometry.Vector3 toVector(Tuple3d t) {
		return new geometry.Vector3(t);
	}

	// a stored point in the scene
	public static DoublePoint3 convert(double x, double y, double z) {
		// The same mapping as FLIP.
		return new DoublePoint3(x, z, -y);
	}

	// the point moved by the matrix
	public static DoublePoint3 transform(DoublePoint3 p, Matrix4d m) {
		org.jogamp.vecmath.Point3d moved = new org.jogamp.vecmath.Point3d(p);
		m.transform(moved);
		return new DoublePoint3(moved);
	}

	public static float[] toFloats(DoublePoint3 p) {
		return new float[] { (float) p.x, (float) p.y, (float) p.z };
	}

	// the point moved by the matrix
	public static DoubleVector3 convert(DoubleVector3 p, Matrix4d m) {
		// Taken as a point, so the matrix's translation applies as well.
		org.jogamp.vecmath.Point3d moved = new org.jogamp.vecmath.Point3d(p);
		m.transform(moved);
		return new DoubleVector3(moved);
	}

	// a scene point as it is stored
	public static FloatPoint3 convert(FloatPoint3 p) {
		return pointToStorage(p);
	}

	// a scene direction as it is stored, in place
	public static void convert(DoubleVector3 v) {
		UNFLIP.transform(v);
	}

	public static FloatPoint3 pointToStorage(FloatPoint3 p) {
		FloatPoint3 result = new FloatPoint3(p);
		UNFLIP.transform(result);
		return result;
	}

	public static FloatPoint3 pointFromStorage(FloatPoint3 p) {
		FloatPoint3 result = new FloatPoint3(p);
		FLIP.transform(result);
		return result;
	}

	public static Matrix matrixToStorage(Matrix4d m) {
		// UNFLIP times m times FLIP: a stored point is turned into the scene, moved by m, then
		// turned back. matrixFromStorage is the reverse conjugation.
		Matrix result = new Matrix(UNFLIP);
		result.mul(m);
		result.mul(FLIP);
		return result;
	}

	// a scene transform as it is stored (Z up)
	public static Matrix4Buffer convert(Matrix4Buffer m) {
		return new Matrix4Buffer(matrixToStorage(m));
	}

	// a stored transform (Z up) as the scene's
	public static Matrix4Buffer fromMatrix(Matrix4Buffer m) {
		return new Matrix4Buffer(matrixFromStorage(m));
	}

	public static Matrix matrixFromStorage(Matrix4d m) {
		Matrix result = new Matrix(FLIP);
		result.mul(m);
		result.mul(UNFLIP);
		return result;
	}

	// the components moved one place to the left, in place: (x, y, z) -> (y, z, x)
	public static void shiftLeft(FloatPoint3 p) {
		float x = p.x;
		p.x = p.y;
		p.y = p.z;
		p.z = x;
	}

	// the components moved one place to the right, in place: (x, y, z) -> (z, x, y)
	public static void shiftRight(FloatPoint3 p) {
		// Undoes shiftLeft.
		float z = p.z;
		p.z = p.y;
		p.y = p.x;
		p.x = z;
	}

	// scene coordinates (y up) as they are shown to the user (z up)
	public static DoublePoint3 toDisplay(double x, double y, double z) {
		// The same mapping as UNFLIP, and fromDisplay is FLIP, so each undoes the other: scene (1,
		// 3, -2) shows as (1, 2, 3).
		return new DoublePoint3(x, -z, y);
	}

	// coordinates the user entered (z up) in the scene (y up)
	public static DoublePoint3 fromDisplay(double x, double y, double z) {
		return new DoublePoint3(x, z, -y);
	}

	public static DoubleVector3 toOffset(double x, double y, double z) {
		// The same mapping as fromDisplay, applied to an offset.
		return new DoubleVector3(x, z, -y);
	}

	// a scene point onto the ground plane (x-z), as u, v and the homogeneous 1 that the page transform takes
	public static DoublePoint3 toPlane(DoublePoint3 p) {
		// The scene's y is dropped and fromPlane puts the point back at height 0, so a round trip
		// keeps only x and z.
		return new DoublePoint3(p.x, p.z, 1.0);
	}

	// a point of the ground plane, u and v, back into the scene
	public static DoublePoint3 fromPlane(DoublePoint3 p) {
		return new DoublePoint3(p.x, 0.0, p.y);
	}
}
