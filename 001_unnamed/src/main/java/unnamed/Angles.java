package unnamed;

import geometry2.Coordinate;
import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Geometry2;
import geometry2.Matrix;
import geometry2.Matrix3;
import geometry2.Matrix4Buffer;
import geometry2.Point3;
import geometry2.Transform3D2;
import geometry2.Vector3;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Vector3d;

public class Angles {

	private Angles() {
	}

	public static Matrix identity() {
		Matrix m = new Matrix();
		m.setIdentity();
		return m;
	}

	public static Matrix newMatrix() {
		return identity();
	}

	public static Matrix emptyMatrix() {
		return new Matrix();
	}

	// the matrix of a frame: its columns are the frame's axes, its translation the frame's origin
	public static Matrix frameMatrix(Geometry2 origin, Vector3 xAxis, Vector3 yAxis, Vector3 zAxis) {
		Matrix m = new Matrix();
		m.setIdentity();
		// The axis columns get w 0 and the origin column w 1, so points are moved while directions
		// are only turned.
		m.setColumn(0, xAxis.getXValue(), xAxis.getYValue(), xAxis.getZValue(), 0);
		m.setColumn(1, yAxis.getXValue(), yAxis.getYValue(), yAxis.getZValue(), 0);
		m.setColumn(2, zAxis.getXValue(), zAxis.getYValue(), zAxis.getZValue(), 0);
		m.setColumn(3, origin.getXValue(), origin.getYValue(), origin.getZValue(), 1);
		return m;
	}

	public static Matrix4Buffer newBuffer() {
		Matrix4Buffer m = new Matrix4Buffer();
		m.setIdentity();
		return m;
	}

	public static Transform3D2 createShape() {
		Transform3D2 t = new Transform3D2();
		t.setIdentity();
		return t;
	}

	private static void product(Matrix4d target, Matrix4d[] factors) {
		target.setIdentity();
		// Factors are multiplied in array order, each on the right: {A, B} gives A·B. Null factors
		// are skipped, and an empty array gives the identity.
		for (Matrix4d factor : factors) {
			if (factor != null) {
				target.mul(factor);
			}
		}
	}

	public static Matrix4Buffer multiply(Matrix4Buffer[] factors) {
		Matrix4Buffer result = new Matrix4Buffer();
		product(result, factors);
		return result;
	}

	public static Matrix multiply(Matrix[] factors) {
		Matrix result = new Matrix();
		product(result, factors);
		return result;
	}

	public static Transform3D2 multiply(Transform3D2[] factors) {
		Transform3D2 result = new Transform3D2();
		product(result, factors);
		return result;
	}

	public static Matrix multiplyAll(Matrix first, Matrix second) {
		return multiply(new Matrix[] { first, second });
	}

	public static Matrix4Buffer compose(Matrix4Buffer[] factors) {
		return multiply(factors);
	}

	public static Matrix4Buffer combine(Matrix4Buffer[] factors) {
		return multiply(factors);
	}

	public static Matrix combine(Matrix[] factors) {
		return multiply(factors);
	}

	// the product of the matrices and transforms, in their order
	public static Matrix combine(Object[] factors) {
		Matrix4d[] matrices = new Matrix4d[factors.length];
		for (int i = 0; i < factors.length; i++) {
			// Every element must be a Matrix4d, or the cast throws ClassCastException. A null
			// element passes the cast and is skipped by product.
			matrices[i] = (Matrix4d) factors[i];
		}
		Matrix result = new Matrix();
		product(result, matrices);
		return result;
	}

	public static Matrix invert(Matrix m) {
		Matrix result = new Matrix(m);
		result.invert();
		return result;
	}

	public static Matrix inverse(Matrix m) {
		return invert(m);
	}

	public static Matrix4Buffer invert(Matrix4Buffer m) {
		Matrix4Buffer result = new Matrix4Buffer(m);
		result.invert();
		return result;
	}

	public static Matrix4Buffer invertMatrix4(Matrix4Buffer m) {
		return invert(m);
	}

	public static Matrix3 invertMatrix3(Matrix3 m) {
		Matrix3 result = new Matrix3();
		result.set(m);
		result.invert();
		return result;
	}

	public static Transform3D2 invert(Transform3D2 m) {
		Transform3D2 result = new Transform3D2(m);
		result.invert();
		return result;
	}

	public static DoublePoint3 getTranslation(Matrix4d m) {
		return new DoublePoint3(m.m03, m.m13, m.m23);
	}

	public static void setTranslation(Matrix4d m, Coordinate translation) {
		m.m03 = translation.getXValue();
		m.m13 = translation.getYValue();
		m.m23 = translation.getZValue();
	}

	public static FloatPoint3 originOf(Transform3D2 t) {
		// Narrowed to float, so large translations lose precision.
		return new FloatPoint3((float) t.m03, (float) t.m13, (float) t.m23);
	}

	public static void translate(Transform3D2 t, float x, float y, float z) {
		// Adds to the translation column only. Rotation and scale are left as they are, so the
		// move is in the parent's frame.
		t.m03 += x;
		t.m13 += y;
		t.m23 += z;
	}

	public static Matrix4Buffer fromAxes(DoubleVector3 x, DoubleVector3 y, DoubleVector3 z, DoublePoint3 origin) {
		// The values are in row-major order: each axis is a column and the origin the last column,
		// as in frameMatrix.
		return new Matrix4Buffer(new double[] {
				x.x, y.x, z.x, origin.x,
				x.y, y.y, z.y, origin.y,
				x.z, y.z, z.z, origin.z,
				0, 0, 0, 1 });
	}

	public static Matrix4Buffer rotation(DoubleVector3 axis, double angle, DoublePoint3 center) {
		Matrix3d r = new Matrix3d();
		Vector3d a = new Vector3d(axis);
		// Normalized, so the axis length does not change the angle.
		a.normalize();
		r.set(new AxisAngle4d(a, angle));
		Vector3d c = new Vector3d(center);
		// The translation c − R·c keeps the center fixed. For example, a half turn about z around
		// (1,0,0) gives translation (2,0,0), and (1,0,0) maps to itself.
		Vector3d rc = new Vector3d(c);
		r.transform(rc);
		c.sub(rc);
		Matrix4Buffer result = new Matrix4Buffer();
		result.set(r, c, 1.0);
		return result;
	}

	public static Matrix4Buffer rotation(FloatVector3 axis, double angle, FloatPoint3 center) {
		return rotation(new DoubleVector3(axis), angle, new DoublePoint3(center));
	}

	public static AxisAngle4d rotationBetween(Matrix from, Matrix to) {
		// relative = to · from⁻¹ is the step that carries from into to. Only its upper 3×3 part is
		// kept, and the translation is dropped.
		Matrix4d relative = new Matrix4d(to);
		Matrix4d inverse = new Matrix4d(from);
		inverse.invert();
		relative.mul(inverse);
		Matrix3d rotation = new Matrix3d();
		relative.getRotationScale(rotation);
		AxisAngle4d result = new AxisAngle4d();
		result.set(rotation);
		return result;
	}

	/* Rotation angles about x, y and z in radians, for the rotation Rz * Ry * Rx of the matrix */
	public static double[] fromMatrix(Matrix4Buffer m) {
		// Clamped so that rounding past ±1 cannot make asin return NaN.
		double pitch = Math.asin(Math.max(-1d, Math.min(1d, -m.m20)));
		double roll;
		double yaw;
		// When m20 is near ±1, the pitch is ±90° and roll and yaw turn about one axis. Yaw is set
		// to 0 and all of that turn goes to roll.
		if (Math.abs(m.m20) < 1d - 1e-9) {
			roll = Math.atan2(m.m21, m.m22);
			yaw = Math.atan2(m.m10, m.m00);
		} else {
			roll = Math.atan2(-m.m12, m.m11);
			yaw = 0d;
		}
		// The array is in x, y, z order: roll, pitch, yaw.
		return new double[] { roll, pitch, yaw };
	}

	public static double angleBetween(DoubleVector3 a, DoubleVector3 b) {
		return a.angle(b);
	}

	public static double transformX(double x, double y, double z, double w, Matrix m) {
		// Use w 1 for a point, so the translation applies, and 0 for a direction.
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Matrix m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Matrix m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	public static Point3 toAngles(double x, double y, double z) {
		// Longitude is measured from the x axis in the xy plane and latitude above that plane,
		// both in radians. The length is dropped: (0,0,5) gives (0, π/2).
		double longitude = Math.atan2(y, x);
		double latitude = Math.atan2(z, Math.hypot(x, y));
		return new Point3(longitude, latitude);
	}

	public static DoublePoint3 toCartesian(Point3 angles) {
		DoublePoint3 result = new DoublePoint3();
		toCartesian(angles, result);
		return result;
	}

	public static void toCartesian(Point3 angles, DoublePoint3 result) {
		double cosLat = Math.cos(angles.y);
		// The result always has length 1, so this reverses toAngles only on the unit sphere.
		result.set(cosLat * Math.cos(angles.x), cosLat * Math.sin(angles.x), Math.sin(angles.y));
	}

	// the matrix in the same layout whatever the file's version and options: read(in, false) reads it back
	public static void write(Matrix4d m, DataOutputStream out, int version, Object options) throws IOException {
		write(m, out);
	}

	public static void write(Matrix4d m, DataOutputStream out) throws IOException {
		// Sixteen doubles, row by row (128 bytes). Reading with transposed false gives them back.
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				out.writeDouble(m.getElement(row, column));
			}
		}
	}

	public static Matrix read(DataInputStream in, boolean transposed) throws IOException {
		Matrix m = new Matrix();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				m.setElement(row, column, in.readDouble());
			}
		}
		// Set transposed to read a file whose sixteen values are stored column by column.
		if (transposed) {
			m.transpose();
		}
		return m;
	}

	// the transform a file holds as write writes it; the identity where the file cannot be read
	public static Matrix4Buffer fromPath(Path path) {
		// Any IOException gives the identity after logging. This includes a missing file, or one
		// shorter than 128 bytes, which raises EOFException. Bytes past the first 128 are not
		// read.
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(Files.newInputStream(path)))) {
			return new Matrix4Buffer(read(in, false));
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			Matrix4Buffer identity = new Matrix4Buffer();
			identity.setIdentity();
			return identity;
		}
	}

	public static Matrix readTransform(DataInputStream in, boolean transposed) throws IOException {
		return read(in, transposed);
	}

	// the transform as write writes it (readTransform reads it back)
	public static void writeTransform(Matrix4d m, DataOutputStream out, int version, Object options) throws IOException {
		write(m, out, version, options);
	}

	// the transform as text lines, one a row as toText writes them (parseRow reads each back)
	public static List<String> transformLines(Matrix4d m) {
		// The result is an ArrayList, so callers may add or remove lines.
		return new ArrayList<>(Arrays.asList(toText(m).split("\n")));
	}

	public static String format(Matrix4d m) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			for (int column = 0; column < 4; column++) {
				// All sixteen values on one line, separated by spaces, row by row, with no row
				// labels, unlike toText.
				if (text.length() > 0) text.append(' ');
				text.append(m.getElement(row, column));
			}
		}
		return text.toString();
	}

	public static String describe(Transform3D2 t) {
		// A null transform gives an empty string.
		return t == null ? "" : format(t);
	}

	// one line a row: the row's index, then its four values
	public static String toText(Matrix4d m) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			if (row > 0) text.append('\n');
			// For example, the identity's first line is "0 1.0 0.0 0.0 0.0".
			text.append(row);
			for (int column = 0; column < 4; column++) {
				text.append(' ').append(m.getElement(row, column));
			}
		}
		return text.toString();
	}

	// a row of a matrix: its label (the row's index, or a name ending in it) and up to four values
	public static void parseRow(String[] values, Matrix4d m) {
		// More than four values means the first is a label. Four or fewer are all values and fill
		// the first row that is still all zero.
		int offset = values.length > 4 ? 1 : 0;
		int row = offset == 1 ? rowOf(values[0].trim(), m) : firstZeroRow(m);
		// A row number outside 0 to 3, or no all-zero row left, drops the line with no error.
		if (row < 0 || row > 3) return;
		// Fewer values fill only the first columns, and the rest keep what they held. Text that is
		// not a number throws NumberFormatException.
		for (int column = 0; column < 4 && column + offset < values.length; column++) {
			m.setElement(row, column, Double.parseDouble(values[column + offset].trim()));
		}
	}

	private static int rowOf(String label, Matrix4d m) {
		int start = label.length();
		while (start > 0 && Character.isDigit(label.charAt(start - 1))) start--;
		return start < label.length() ? Integer.parseInt(label.substring(start)) : firstZeroRow(m);
	}

	private static int firstZeroRow(Matrix4d m) {
		for (int row = 0; row < 4; row++) {
			// A row counts as free while all four values are exactly zero. The result is -1 when
			// no row is free.
			if (m.getElement(row, 0) == 0 && m.getElement(row, 1) == 0 && m.getElement(row, 2) == 0
					&& m.getElement(row, 3) == 0) return row;
		}
		return -1;
	}
}
