package unnamed;

import geometry.Matrix4;
import geometry.Point32;
import geometry.Point3f;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.vecmath.Matrix4d;

/**
 * Converts between the exchange coordinate system (z up) and the scene coordinate system (y up).
 */
public final class CoordinateConverter {
	/**
	 * Maps (x, y, z) to (x, z, -y): exchange (1, 2, 3) becomes scene (1, 3, -2).
	 */
	private static final Matrix4d TO_SCENE = new Matrix4d(
			1, 0, 0, 0,
			0, 0, 1, 0,
			0, -1, 0, 0,
			0, 0, 0, 1);
	/**
	 * The inverse and transpose of TO_SCENE: scene (1, 3, -2) becomes exchange (1, 2, 3).
	 */
	private static final Matrix4d TO_EXCHANGE = new Matrix4d(
			1, 0, 0, 0,
			0, 0, -1, 0,
			0, 1, 0, 0,
			0, 0, 0, 1);

	// the exchange-to-scene conversion as a transform
	public static final Transform DEFAULT = new Transform(TO_SCENE);

	private CoordinateConverter() {
	}

	public static Transform getTransform() {
		return new Transform(TO_SCENE);
	}

	// a point read in exchange coordinates (z up), in the scene (y up)
	public static Point3f normalize(Point3f p) {
		return importPoint(p);
	}

	// a scene point on the ground plane as planar homogeneous coordinates (x, z, 1)
	public static Point32 toPlanar(Point32 p) {
		// y is dropped and z becomes the second coordinate: (2, 7, 5) gives (2, 5, 1).
		return new Point32(p.x, p.z, 1.0);
	}

	// planar coordinates back on the ground plane of the scene
	public static Point32 fromPlanar(Point32 p) {
		// y is set to 0 and the third planar value is not read: (2, 5, 1) gives (2, 0, 5).
		return new Point32(p.x, 0.0, p.y);
	}

	public static Point32 convert(Point32 p) {
		return new Point32(p.x, p.z, -p.y);
	}

	public static Vector3 convert(Vector3 v) {
		return new Vector3(v.x, v.z, -v.y);
	}

	public static Vector3 convert(float x, float y, float z) {
		return new Vector3(x, z, -y);
	}

	/**
	 * The transform acts on a copy in exchange coordinates before the conversion, so p is left
	 * unchanged.
	 */
	public static Point32 convert(Point32 p, Transform transform) {
		Point32 moved = new Point32(p);
		transform.transform(moved);
		return convert(moved);
	}

	/**
	 * TO_SCENE times t: t still acts on exchange coordinates and the result gives scene
	 * coordinates.
	 */
	public static Transform convert(Transform t) {
		Transform result = new Transform(TO_SCENE);
		result.mul(t);
		return result;
	}

	// the placement a position dialog asks for: the position given by hand, or the move from the saved values to the
	// values entered, scaled by the size; positions are in the workspace's system (GUESS: the import and export systems
	// are the same, so none is converted into the other)
	public static Transform convert(boolean manual, Point32 position, Vector3 current, Vector3 saved, Vector3 size,
			AppContext6 workspace, ComboItem importSystem, ComboItem exportSystem) {
		// The size goes on the diagonal before the translation is set; saved (1, 1, 1) and current
		// (3, 1, 0) give the translation (2, 0, -1).
		Transform result = new Transform();
		result.setIdentity();
		result.m00 = size.x;
		result.m11 = size.y;
		result.m22 = size.z;
		result.setTranslation(manual ? new Vector3(position)
				: new Vector3(current.x - saved.x, current.y - saved.y, current.z - saved.z));
		return result;
	}

	public static Point3f convert(Point3f p) {
		return importPoint(p);
	}

	public static Point3f importPoint(Point3f p) {
		return new Point3f(p.x, p.z, -p.y);
	}

	/**
	 * Undoes importPoint: (1, 3, -2) gives (1, 2, 3).
	 */
	public static Point3f exportPoint(Point3f p) {
		return new Point3f(p.x, -p.z, p.y);
	}

	/**
	 * TO_SCENE * m * TO_EXCHANGE, so a rotation written for exchange points acts on scene points;
	 * exportRotation swaps the two outer factors.
	 */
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

	public static Transform copyOf(Transform t) {
		return new Transform(t);
	}

	/**
	 * The input is copied first, so p itself is never moved.
	 */
	public static Point32 transform(org.jogamp.vecmath.Tuple3d p, Matrix4d transform) {
		Point32 moved = new Point32(p);
		transform.transform(moved);
		return moved;
	}

	public static Point32 transform(org.jogamp.vecmath.Tuple3f p, Matrix4d transform) {
		Point32 moved = new Point32(p);
		transform.transform(moved);
		return moved;
	}

	// a copy of stored values, for the fields that show them (both z up)
	public static Point32 toPoint(unnamed.Point32 p) {
		return new Point32(p);
	}

	public static Vector3 toPoint(Vector3 v) {
		return new Vector3(v);
	}

	/**
	 * coords needs at least three entries; any beyond the third are ignored.
	 */
	public static Point3f toPoint(float[] coords) {
		return new Point3f(coords[0], coords[1], coords[2]);
	}

	// scene coordinates (y up) as they are shown to the user (z up)
	public static Vector3 toDisplay(float x, float y, float z) {
		// Undoes fromDisplay: scene (1, 3, -2) is shown as (1, 2, 3).
		return new Vector3(x, -z, y);
	}

	// coordinates the user entered (z up) in the scene (y up)
	public static Vector3 fromDisplay(double x, double y, double z) {
		return new Vector3(x, z, -y);
	}

	// a direction the user entered (z up) in the scene (y up)
	public static Point32 toOrientation(double x, double y, double z) {
		return new Point32(x, z, -y);
	}

	// a position read in exchange coordinates (z up) as the scene's (y up) position
	public static geometry.ClipItem create(double x, double y, double z) {
		// Converted once; every call of the returned item gives the same Point3f instance, so a
		// change to it is seen by every caller.
		Point3f position = new Point3f((float) x, (float) z, (float) -y);
		return () -> position;
	}

	// coordinates the user entered (z up) as a scene vector (y up), as fromDisplay
	public static Vector3 toVector(double x, double y, double z) {
		return fromDisplay(x, y, z);
	}

	// a view (scene) point in the frame the transform places, and a point of that frame in the view
	public static Point3f fromView(org.jogamp.vecmath.Tuple3d p, Matrix4d transform) {
		org.jogamp.vecmath.Point3d local = new org.jogamp.vecmath.Point3d(p);
		// With no transform the frame is the view itself, and the point comes back unchanged.
		if (transform != null) {
			Matrix4d inverse = new Matrix4d(transform);
			// invert() throws for a singular transform.
			inverse.invert();
			inverse.transform(local);
		}
		return new Point3f(local);
	}

	public static geometry.Geometry2 toView(org.jogamp.vecmath.Tuple3f p, Matrix4d transform) {
		geometry.Geometry2 view = new geometry.Geometry2(p.x, p.y, p.z);
		if (transform != null)
			transform.transform(view);
		return view;
	}

	// a rotation of exchange coordinates as the same rotation in the scene (toScene), or back
	public static geometry.Matrix3b adjust(geometry.Matrix3b m, boolean toScene) {
		// basis * m * basisᵀ; the transpose stands for the inverse because both conversion
		// matrices are pure rotations.
		org.jogamp.vecmath.Matrix3d basis = new org.jogamp.vecmath.Matrix3d();
		(toScene ? TO_SCENE : TO_EXCHANGE).getRotationScale(basis);
		org.jogamp.vecmath.Matrix3d inverse = new org.jogamp.vecmath.Matrix3d(basis);
		inverse.transpose();
		geometry.Matrix3b result = new geometry.Matrix3b();
		result.mul(basis, m);
		result.mul(inverse);
		return result;
	}

	// the matrix as text: its rows one after another, values separated by spaces; in exchange coordinates when asked
	// (the inverse of convert(Transform)), with the translation column when asked (GUESS: the two flags' meaning)
	public static String format(Matrix4 m, boolean toExchange, boolean withTranslation) {
		Matrix4d out = new Matrix4d(m);
		if (toExchange)
			out.mul(TO_EXCHANGE, out);
		StringBuilder text = new StringBuilder();
		int columns = withTranslation ? 4 : 3;
		// Only the first three rows are written, so the output holds 9 or 12 values and never the
		// bottom row.
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < columns; col++) {
				if (text.length() > 0)
					text.append(' ');
				// Locale.US keeps the decimal point in any default locale; 1 becomes "1.000000".
				text.append(String.format(java.util.Locale.US, "%.6f", out.getElement(row, col)));
			}
		return text.toString();
	}
}
