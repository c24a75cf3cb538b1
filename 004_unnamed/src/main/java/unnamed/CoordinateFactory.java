package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.ModelNode;
import geometry.Coordinate;
import java.util.Locale;
import org.jogamp.vecmath.Matrix4d;

public class CoordinateFactory {
	public static Matrix2 transform;

	// exported (z up) and scene (y up) coordinates: the scene has (x, z, -y) of an exported point
	private static final Matrix4d FLIP = new Matrix4d(
			1, 0, 0, 0,
			0, 0, 1, 0,
			0, -1, 0, 0,
			0, 0, 0, 1);

	/**
	 * FLIP's inverse (its transpose, being a rotation): FLIP takes (1, 2, 3) to (1, 3, -2) and
	 * UNFLIP takes that back to (1, 2, 3).
	 */
	private static final Matrix4d UNFLIP = new Matrix4d(
			1, 0, 0, 0,
			0, 0, -1, 0,
			0, 1, 0, 0,
			0, 0, 0, 1);

	// a point as a document stores it (z up) in the scene (y up)
	public static FloatPoint3 convert(FloatPoint3 floatPoint3) {
		return fromExportPoint(floatPoint3);
	}

	public static DoubleMatrix4 correct(DoubleMatrix4 doubleMatrix4) {
		return null;
	}

	// the point in the given reference frame; a missing frame leaves it as it is
	public static Coordinate transform(Coordinate coordinate, DoubleMatrix4 frame) {
		// Works on a copy, so the caller's coordinate keeps its values.
		Coordinate result = new Coordinate(coordinate);
		if (frame != null) {
			frame.transform(result);
		}
		return result;
	}

	// the editor's own copy of a model point (GUESS: property, store and kind do not change the copy)
	public static ModelNode create(Host property, ModelNode node, StoreContext context, Object kind) {
		// A null node gives null; otherwise the copy is a DoublePoint3 whatever the node's own
		// type.
		return node == null ? null : new DoublePoint3(node.asPoint3d());
	}

	public static ModelNode create(ModelNode node, StoreContext context, ComponentType kind) {
		return create(null, node, context, kind);
	}

	public static Coordinate create(double d, double d2, double d3) {
		return new Coordinate(d, d2, d3);
	}

	// the direction a transform's z axis points in, as text ("x y z", three decimals): unit length when normalize, moved
	// by the transform's translation when translate (GUESS: an axis is reported as its z column)
	public static String format(Matrix2 matrix, boolean normalize, boolean translate) {
		DoubleVector3 axis = new DoubleVector3(matrix.m02, matrix.m12, matrix.m22);
		// A zero axis is left as it is, not normalized into NaN.
		if (normalize && axis.length() > 0)
			axis.normalize();
		if (translate)
			axis.add(new DoubleVector3(matrix.m03, matrix.m13, matrix.m23));
		// Locale.ROOT keeps the decimal point whatever the default locale: the z column (0, 0, 2),
		// normalized, gives "0.000 0.000 1.000".
		return String.format(Locale.ROOT, "%.3f %.3f %.3f", axis.x, axis.y, axis.z);
	}

	public static Matrix2 createIdentity() {
		return new Matrix2();
	}

	// an exported matrix (z up) in the scene (y up)
	public static Matrix2 fromExportMatrix(Matrix2 matrix2) {
		// The flips sit on either side of the matrix, and toExportMatrix puts them the other way
		// round, so each undoes the other.
		Matrix2 result = new Matrix2(FLIP);
		result.mul(matrix2);
		result.mul(UNFLIP);
		return result;
	}

	// an exported point (z up) in the scene (y up): (x, z, -y)
	public static FloatPoint3 fromExportPoint(FloatPoint3 floatPoint3) {
		// The flip works on a copy; the caller's point is unchanged.
		FloatPoint3 result = new FloatPoint3(floatPoint3);
		FLIP.transform(result);
		return result;
	}

	public static DoubleMatrix4 fromMatrix(DoubleMatrix4 doubleMatrix4) {
		return null;
	}

	// a point of the ground plane, u and v, back into the world, where the ground is the x-z plane
	public static DoublePoint3 fromPlane(DoublePoint3 doublePoint3) {
		// The input's third value, the homogeneous 1 from toPlane, is dropped: (2, 7, 1) gives (2,
		// 0, 7).
		return new DoublePoint3(doublePoint3.x, 0.0, doublePoint3.y);
	}

	public static Matrix2 getTransform() {
		return transform;
	}

	public static Matrix2 identity() {
		return new Matrix2();
	}

	public static DoublePoint3 pointOf(double d, double d2, double d3) {
		return new DoublePoint3(d, d2, d3);
	}

	public static DoubleVector3 positionOf(double d, double d2, double d3) {
		return new DoubleVector3(d, d2, d3);
	}

	// keeps only the largest component, so that the vector lies along the nearest axis
	public static void snapToAxis(DoubleVector3 doubleVector3) {
		double ax = Math.abs(doubleVector3.x);
		double ay = Math.abs(doubleVector3.y);
		double az = Math.abs(doubleVector3.z);
		// Ties go to x, then to y, and the sign is kept: (3, -3, 1) gives (3, 0, 0) and (0.2, -5,
		// 1) gives (0, -5, 0).
		if (ax >= ay && ax >= az)
			doubleVector3.set(doubleVector3.x, 0.0, 0.0);
		else if (ay >= az)
			doubleVector3.set(0.0, doubleVector3.y, 0.0);
		else
			doubleVector3.set(0.0, 0.0, doubleVector3.z);
	}

	// a scene matrix (y up) as it is exported (z up)
	public static Matrix2 toExportMatrix(Matrix2 matrix2) {
		Matrix2 result = new Matrix2(UNFLIP);
		result.mul(matrix2);
		result.mul(FLIP);
		return result;
	}

	// a scene point (y up) as it is exported (z up): (x, -z, y)
	public static FloatPoint3 toExportPoint(FloatPoint3 floatPoint3) {
		FloatPoint3 result = new FloatPoint3(floatPoint3);
		// (1, 3, -2) gives (1, 2, 3).
		UNFLIP.transform(result);
		return result;
	}

	// a world point onto the ground plane, as u, v and the homogeneous 1 that the page transform takes
	public static DoublePoint3 toPlane(DoublePoint3 doublePoint3) {
		// The height y is dropped: (2, 5, 7) gives (2, 7, 1).
		return new DoublePoint3(doublePoint3.x, doublePoint3.z, 1.0);
	}

	public static DoubleVector3 toVector(float f, float f2, float f3) {
		return new DoubleVector3(f, f2, f3);
	}
}
