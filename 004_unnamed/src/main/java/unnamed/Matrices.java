package unnamed;

import geometry.Direction;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Matrix2;
import geometry.Matrix3;
import geometry.ModelNode;
import geometry.Point2;
import geometry.Point22;
import geometry.Scratch;
import geometry.Vector3;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Quat4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

public final class Matrices {
	private Matrices() {
	}

	// the size that a shape's matrix spans: the length of each of its axes
	public static Vector3 getBounds(Matrix2 m) {
		// The length of each rotation/scale column, ignoring translation: a column (3, 4, 0) gives
		// 5.
		return new Vector3(Math.sqrt(m.m00 * m.m00 + m.m10 * m.m10 + m.m20 * m.m20),
				Math.sqrt(m.m01 * m.m01 + m.m11 * m.m11 + m.m21 * m.m21),
				Math.sqrt(m.m02 * m.m02 + m.m12 * m.m12 + m.m22 * m.m22));
	}

	// a placement edit about a focus point: scaled about the focus, turned by the angle (radians) about the line from the
	// eye to the focus, then moved by the translation. GUESS: the order scale, turn, move, all about the focus
	public static DoubleMatrix4 compose(double fx, double fy, double fz, double angle, double ex, double ey, double ez,
			double tx, double ty, double tz, double sx, double sy, double sz) {
		Matrix4d toOrigin = new Matrix4d();
		toOrigin.setIdentity();
		toOrigin.setTranslation(new Vector3d(-fx, -fy, -fz));
		Matrix4d scale = new Matrix4d();
		scale.setIdentity();
		scale.m00 = sx;
		scale.m11 = sy;
		scale.m22 = sz;
		Matrix4d turn = new Matrix4d();
		turn.setIdentity();
		Vector3d axis = new Vector3d(fx - ex, fy - ey, fz - ez);
		// An eye at the focus, or a zero angle, leaves the turn as identity; normalize would
		// divide by zero.
		if (axis.length() > 0 && angle != 0) {
			axis.normalize();
			turn.set(new AxisAngle4d(axis, angle));
		}
		Matrix4d back = new Matrix4d();
		back.setIdentity();
		back.setTranslation(new Vector3d(fx + tx, fy + ty, fz + tz));
		DoubleMatrix4 result = new DoubleMatrix4();
		result.setIdentity();
		result.mul(back);
		result.mul(turn);
		result.mul(scale);
		// The factors apply right to left: move the focus to the origin, scale, turn, then move
		// back plus the translation. With the focus at (1,0,0), scale 2 and nothing else, (2,0,0)
		// goes to (3,0,0).
		result.mul(toOrigin);
		return result;
	}

	public static Matrix2 identity() {
		return new Matrix2();
	}

	public static Matrix2 create() {
		return identity();
	}

	public static Matrix2 newTransform() {
		return identity();
	}

	public static Matrix2 newMatrix() {
		return identity();
	}

	public static Matrix2 doubleIdentity() {
		return identity();
	}

	public static Matrix2 floatIdentity() {
		return identity();
	}

	public static Matrix2 invert(Matrix4d m) {
		Matrix2 r = new Matrix2(m);
		r.invert();
		return r;
	}

	public static Matrix3 invert(Matrix3d m) {
		Matrix3 r = new Matrix3(m);
		r.invert();
		return r;
	}

	public static Matrix2 inverse(Matrix4d m) {
		return invert(m);
	}

	// Product of the matrices in the order given: multiply(a, b) is a * b.
	public static Matrix2 multiply(Matrix4d... matrices) {
		Matrix2 r = new Matrix2();
		for (Matrix4d m : matrices) {
			if (m != null)
				r.mul(m);
		}
		return r;
	}

	public static Matrix2 multiplyAll(Matrix4d... matrices) {
		return multiply(matrices);
	}

	public static Matrix2 combine(Matrix4d... matrices) {
		return multiply(matrices);
	}

	public static Matrix2 concat(Matrix4d... matrices) {
		return multiply(matrices);
	}

	/**
	 * Every non-null entry must be a Matrix4d, or the cast throws ClassCastException.
	 */
	public static Matrix2 multiply(Object... matrices) {
		Matrix2 r = new Matrix2();
		for (Object m : matrices) {
			if (m != null)
				r.mul((Matrix4d) m);
		}
		return r;
	}

	public static Matrix2 combine(Object... matrices) {
		return multiply(matrices);
	}

	public static Matrix2 concat(Object... matrices) {
		return multiply(matrices);
	}

	public static Matrix2 toDouble(DoubleMatrix4 m) {
		Matrix2 r = new Matrix2();
		r.set(m);
		return r;
	}

	public static DoublePoint3 transform(Point3d p, Matrix4d m) {
		DoublePoint3 r = new DoublePoint3(p);
		m.transform(r);
		return r;
	}

	public static DoubleVector3 transform(Vector3d v, Matrix4d m) {
		DoubleVector3 r = new DoubleVector3(v);
		m.transform(r);
		return r;
	}

	public static DoublePoint3 transformPoint(Matrix4d m, Point3d p) {
		return transform(p, m);
	}

	/**
	 * Pass w 1 for a point, so the translation applies, or w 0 for a direction.
	 */
	public static double transformX(double x, double y, double z, double w, Matrix4d m) {
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Matrix4d m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4d m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	public static double localX(double x, double y, double z, double w, Matrix2 m) {
		return transformX(x, y, z, w, m);
	}

	public static double localY(double x, double y, double z, double w, Matrix2 m) {
		return transformY(x, y, z, w, m);
	}

	public static double localZ(double x, double y, double z, double w, Matrix2 m) {
		return transformZ(x, y, z, w, m);
	}

	public static double angleBetween(DoubleVector3 a, DoubleVector3 b) {
		return a.angle(b);
	}

	public static DoublePoint3 getTranslation(DoubleMatrix4 m) {
		return new DoublePoint3(m.m03, m.m13, m.m23);
	}

	public static void setTranslation(DoubleMatrix4 m, ModelNode p) {
		m.setTranslation(new Vector3d(p.asPoint3d()));
	}

	// a matrix that moves as the given one does and does nothing else
	public static Matrix2 translation(Matrix2 m) {
		Matrix2 r = new Matrix2();
		r.setIdentity();
		r.setTranslation(new Vector3d(m.m03, m.m13, m.m23));
		return r;
	}

	// moves the matrix by the offset, after what it does already
	public static void translate(Matrix2 m, float dx, float dy, float dz) {
		m.m03 += dx;
		m.m13 += dy;
		m.m23 += dz;
	}

	public static void applyTransform(DoubleMatrix4 m, Matrix3 rotation) {
		Matrix4d r = new Matrix4d();
		r.setIdentity();
		r.setRotationScale(rotation);
		m.mul(r);
	}

	/**
	 * Adds the node's point to the translation and leaves rotation and scale alone.
	 */
	public static void applyNode(DoubleMatrix4 m, ModelNode offset) {
		Point3d p = offset.asPoint3d();
		m.m03 += p.x;
		m.m13 += p.y;
		m.m23 += p.z;
	}

	public static Matrix2 buildBasis(Point2 center, Direction x, Direction y, Direction z) {
		Matrix2 r = new Matrix2();
		r.setColumn(0, x.getX(), x.getY(), x.getZ(), 0);
		r.setColumn(1, y.getX(), y.getY(), y.getZ(), 0);
		r.setColumn(2, z.getX(), z.getY(), z.getZ(), 0);
		Point3d origin = center.asPoint3d();
		r.setColumn(3, origin.x, origin.y, origin.z, 1);
		return r;
	}

	// a rotation by the angle about the axis through the origin
	public static Matrix2 makeTransform(DoubleVector3 axis, double angle, DoublePoint3 origin) {
		Matrix2 rotation = new Matrix2();
		rotation.setIdentity();
		rotation.setRotation(new AxisAngle4d(axis.x, axis.y, axis.z, angle));
		Matrix2 to = new Matrix2();
		to.setIdentity();
		to.setTranslation(new Vector3d(origin.x, origin.y, origin.z));
		Matrix2 back = new Matrix2();
		back.setIdentity();
		back.setTranslation(new Vector3d(-origin.x, -origin.y, -origin.z));
		// Multiplied as to * rotation * back: shift the origin to zero, rotate, then shift back,
		// so the origin stays fixed.
		return multiply(to, rotation, back);
	}

	public static Matrix2 rotationAbout(Scratch axis, double angle, FloatPoint3 origin) {
		return makeTransform(new DoubleVector3(axis), angle, new DoublePoint3(origin));
	}

	// the rotation about the pivot that turns the source direction into the target direction
	public static Matrix2 rotationFromFrame(DoubleVector3 source, DoubleVector3 target, DoublePoint3 pivot) {
		Vector3d axis = new Vector3d();
		axis.cross(source, target);
		double angle = source.angle(target);
		// A squared cross length under 1e-24 means the directions are parallel. The angle tells
		// the same direction (near 0) from opposite directions (near pi).
		if (axis.lengthSquared() < 1e-24) {
			if (angle < Math.PI / 2) {
				Matrix2 r = new Matrix2();
				r.setIdentity();
				return r;
			}
			// opposite directions: half a turn about any axis across the source
			axis.cross(source, Math.abs(source.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0));
		}
		axis.normalize();
		return makeTransform(new DoubleVector3(axis), angle, pivot);
	}

	// the point on the unit sphere at the longitude and latitude, in radians
	public static void toCartesian(double longitude, double latitude, DoublePoint3 out) {
		double c = Math.cos(latitude);
		out.set(c * Math.cos(longitude), c * Math.sin(longitude), Math.sin(latitude));
	}

	public static DoublePoint3 toCartesian(Point22 lonLat) {
		DoublePoint3 r = new DoublePoint3();
		toCartesian(lonLat.x, lonLat.y, r);
		return r;
	}

	public static void toDirection(Point22 spherical, DoublePoint3 out) {
		toCartesian(spherical.x, spherical.y, out);
	}

	// the inverse of toCartesian: out.x the longitude in [0, 2pi), out.y the latitude
	public static void transform(double x, double y, double z, Point22 out) {
		// atan2 gives (-pi, pi], shifted into [0, 2pi): (0, -1, 0) gives 3pi/2.
		double lon = Math.atan2(y, x);
		if (lon < 0.0)
			lon += Math.PI * 2.0;
		// The latitude is in [-pi/2, pi/2] and is 0 on the xy plane.
		out.set(lon, Math.atan2(z, Math.sqrt(x * x + y * y)));
	}

	public static Point22 transform(double x, double y, double z) {
		Point22 r = new Point22();
		transform(x, y, z, r);
		return r;
	}

	// the direction taken from the origin (ox, oy, oz) and turned by the rotation rows, then as longitude/latitude
	public static void transform(double x, double y, double z, double ox, double oy, double oz,
			double m00, double m01, double m02, double m10, double m11, double m12, double m20, double m21, double m22, Point22 out) {
		double dx = x - ox;
		double dy = y - oy;
		double dz = z - oz;
		// Each output coordinate is one rotation row applied to the offset from the origin.
		transform(m00 * dx + m01 * dy + m02 * dz, m10 * dx + m11 * dy + m12 * dz, m20 * dx + m21 * dy + m22 * dz, out);
	}

	public static Matrix2 fromAxes(Tuple3d x, Tuple3d y, Tuple3d z, Tuple3d origin) {
		Matrix2 r = new Matrix2();
		r.setColumn(0, x.x, x.y, x.z, 0);
		r.setColumn(1, y.x, y.y, y.z, 0);
		r.setColumn(2, z.x, z.y, z.z, 0);
		r.setColumn(3, origin.x, origin.y, origin.z, 1);
		return r;
	}

	// Rotation that turns the orientation of the first matrix into that of the second.
	public static AxisAngle4d rotationBetween(Matrix4d from, Matrix4d to) {
		// The transpose stands in for the inverse, so both matrices must hold pure rotations; any
		// scale skews the result.
		Matrix3d a = new Matrix3d();
		Matrix3d b = new Matrix3d();
		from.getRotationScale(a);
		to.getRotationScale(b);
		a.transpose();
		b.mul(a);
		Quat4d q = new Quat4d();
		q.set(b);
		AxisAngle4d r = new AxisAngle4d();
		r.set(q);
		return r;
	}

	// Euler angles in degrees, rotation about x, then y, then z.
	/**
	 * Sets {@code out} to the unit direction of the given angles in degrees: the azimuth turns about the z axis
	 * from the x axis, the elevation rises from the xy plane.
	 */
	public static void fromAngles(double azimuth, double elevation, Tuple3d out) {
		double az = Math.toRadians(azimuth);
		double el = Math.toRadians(elevation);
		out.set(Math.cos(el) * Math.cos(az), Math.cos(el) * Math.sin(az), Math.sin(el));
	}

	/**
	 * Reads the upper 3x3 as Rz * Ry * Rx and returns x, y, z in degrees. Near y = +-90 degrees,
	 * where sy is about 0, z is fixed at 0 and the whole turn goes into x.
	 */
	public static double[] toAngles(Matrix4d m) {
		double sy = Math.sqrt(m.m00 * m.m00 + m.m10 * m.m10);
		double x, y, z;
		if (sy > 1e-9) {
			x = Math.atan2(m.m21, m.m22);
			y = Math.atan2(-m.m20, sy);
			z = Math.atan2(m.m10, m.m00);
		} else {
			x = Math.atan2(-m.m12, m.m11);
			y = Math.atan2(-m.m20, sy);
			z = 0;
		}
		return new double[] { Math.toDegrees(x), Math.toDegrees(y), Math.toDegrees(z) };
	}

	public static List<String> describe(Matrix4d m) {
		List<String> lines = new ArrayList<>(4);
		for (int row = 0; row < 4; row++) {
			// Each value is 10 characters wide with four decimals: 1 becomes "    1.0000".
			lines.add(String.format("%10.4f %10.4f %10.4f %10.4f", m.getElement(row, 0), m.getElement(row, 1), m.getElement(row, 2), m.getElement(row, 3)));
		}
		return lines;
	}

	public static String format(Matrix4d m) {
		return String.join("\n", describe(m));
	}

	// reads one row of format(m)'s text: the rows move up by one and the read row becomes the last,
	// so four calls in the written order fill the matrix
	public static void readRow(String[] components, Matrix4d m) {
		// Values past the fourth are ignored; missing ones stay 0.
		double[] values = new double[4];
		int col = 0;
		for (String component : components) {
			if (!component.isBlank() && col < 4) {
				values[col++] = Double.parseDouble(component.trim());
			}
		}
		// Shifts rows 1..3 up one, dropping row 0.
		for (int row = 0; row < 3; row++) {
			for (int c = 0; c < 4; c++) {
				m.setElement(row, c, m.getElement(row + 1, c));
			}
		}
		for (int c = 0; c < 4; c++) {
			m.setElement(3, c, values[c]);
		}
	}

	// a matrix saved as format(m) writes it: four lines of four values, blank lines skipped
	public static Matrix2 fromPath(Path path) {
		Matrix2 m = new Matrix2();
		try {
			// With more than four lines only the last four remain; with fewer, the rows the new
			// Matrix2 started with are still shifted in above.
			for (String line : Files.readAllLines(path)) {
				if (!line.isBlank()) {
					readRow(line.trim().split("[\\s,;]+"), m);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return m;
	}

	// one matrix line of an item's text: its key first, then the row's values as readRow reads them
	public static void parse(String[] tokens, Matrix4d m) {
		// Drops the key token before reading the row.
		readRow(java.util.Arrays.copyOfRange(tokens, 1, tokens.length), m);
	}

	/**
	 * Sixteen doubles in row-major order, 128 bytes.
	 */
	public static void write(Matrix4d m, DataOutput out, Object context, Object options) throws IOException {
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				out.writeDouble(m.getElement(row, col));
			}
		}
	}

	public static void writeMatrix(Matrix4d m, DataOutput out, Object context, Object options) throws IOException {
		write(m, out, context, options);
	}

	public static Matrix2 read(DataInput in, boolean legacy) throws IOException {
		Matrix2 m = new Matrix2();
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 4; col++) {
				// The legacy layout is 16 floats, 64 bytes; write always emits doubles, so the
				// flag must match how the data was written.
				m.setElement(row, col, legacy ? in.readFloat() : in.readDouble());
			}
		}
		return m;
	}

	public static Matrix2 readMatrix(DataInput in, boolean legacy) throws IOException {
		return read(in, legacy);
	}
}
