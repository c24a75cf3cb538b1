package unnamed;

import geometry.Matrix4;
import geometry.Transform;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;

/**
 * Static helpers between matrices, transforms and angles; several methods are aliases that only
 * forward to another.
 */
public final class AngleConverter {
	private AngleConverter() {
	}

	public static Matrix4 identity() {
		return new Matrix4();
	}

	public static Matrix4 identityMatrix() {
		return new Matrix4();
	}

	// the basis a shape's loaded properties start from
	public static Matrix4 defaultBasis() {
		return new Matrix4();
	}

	/**
	 * Unlike identity(), every element is 0, the diagonal included.
	 */
	public static Matrix4 newMatrix() {
		Matrix4 m = new Matrix4();
		m.setZero();
		return m;
	}

	public static Transform defaultTransform() {
		Transform t = new Transform();
		t.setIdentity();
		return t;
	}

	public static Transform getIdentity() {
		return defaultTransform();
	}

	public static Transform newTransform() {
		return defaultTransform();
	}

	public static Transform combine(Transform... transforms) {
		return MatrixFactory.combine(transforms);
	}

	public static Transform multiply(Transform... transforms) {
		return MatrixFactory.multiply(transforms);
	}

	public static Transform chain(Transform... transforms) {
		return combine(transforms);
	}

	public static Matrix4 combine(Matrix4... matrices) {
		return multiply(matrices);
	}

	/**
	 * The result is then * first, so a point is moved by first and then by then.
	 */
	public static Matrix4 compose(Matrix4d first, Matrix4d then) {
		Matrix4 result = new Matrix4(then);
		result.mul(first);
		return result;
	}

	public static Transform compose(Object... parts) {
		Transform result = new Transform();
		// Parts that are not a Matrix4d are skipped. Each match is multiplied on the right, so the
		// last part is the first to act on a point.
		for (Object part : parts) {
			if (part instanceof Matrix4d m)
				result.mul(m);
		}
		return result;
	}

	public static Matrix4 inverse(Matrix4d m) {
		Matrix4 result = new Matrix4(m);
		result.invert();
		return result;
	}

	public static Matrix4 invert(Matrix4d m) {
		return inverse(m);
	}

	/**
	 * Null entries are skipped. The result is m1 * m2 * ..., so the last matrix is the first to
	 * act on a point.
	 */
	public static Matrix4 multiply(Matrix4d... matrices) {
		Matrix4 result = new Matrix4();
		for (Matrix4d m : matrices) {
			if (m != null)
				result.mul(m);
		}
		return result;
	}

	/**
	 * delta = to * from^-1, the change that takes from onto to; from must be invertible. Only the
	 * upper 3x3 is kept, so any difference in translation is ignored.
	 */
	public static AxisAngle4d rotationBetween(Matrix4d from, Matrix4d to) {
		Matrix4d delta = new Matrix4d(to);
		Matrix4d inv = new Matrix4d(from);
		inv.invert();
		delta.mul(inv);
		Matrix3d rotation = new Matrix3d();
		delta.getRotationScale(rotation);
		AxisAngle4d result = new AxisAngle4d();
		result.set(rotation);
		return result;
	}

	public static double[] toAngles(Matrix4d m) {
		// Clamped because rounding just past ±1 would make asin return NaN. The result is ordered
		// roll (about x), pitch (about y), yaw (about z); at a pitch of ±90 degrees, roll and yaw
		// cannot be told apart.
		double pitch = Math.asin(Math.max(-1.0, Math.min(1.0, -m.m20)));
		double roll = Math.atan2(m.m21, m.m22);
		double yaw = Math.atan2(m.m10, m.m00);
		return new double[] { roll, pitch, yaw };
	}

	public static AxisAngle4d toAxisAngle(geometry.Vector3 xAxis, geometry.Vector3 yAxis, geometry.Vector3 zAxis) {
		if (xAxis == null || yAxis == null || zAxis == null)
			return null;
		// The three axes become the columns. A determinant near 0 (an axis of zero length, or axes
		// in one plane) gives null rather than a rotation.
		Matrix3d rotation = new Matrix3d(xAxis.x, yAxis.x, zAxis.x, xAxis.y, yAxis.y, zAxis.y, xAxis.z, yAxis.z, zAxis.z);
		if (Math.abs(rotation.determinant()) < 1e-9)
			return null;
		// normalize() removes scale and skew, so the axes need not have unit length.
		rotation.normalize();
		AxisAngle4d result = new AxisAngle4d();
		result.set(rotation);
		return result;
	}

	public static double transformX(double x, double y, double z, double w, Matrix4d m) {
		return MatrixFactory.transformX(x, y, z, w, m);
	}

	public static double transformY(double x, double y, double z, double w, Matrix4d m) {
		return MatrixFactory.transformY(x, y, z, w, m);
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4d m) {
		return MatrixFactory.transformZ(x, y, z, w, m);
	}

	public static double xOf(double x, double y, double z, int w, Matrix4d m) {
		return transformX(x, y, z, w, m);
	}

	public static double yOf(double x, double y, double z, int w, Matrix4d m) {
		return transformY(x, y, z, w, m);
	}

	public static double zOf(double x, double y, double z, int w, Matrix4d m) {
		return transformZ(x, y, z, w, m);
	}

	public static String toText(Matrix4d m) {
		StringBuilder text = new StringBuilder();
		for (int row = 0; row < 4; row++) {
			if (row > 0)
				text.append('\n');
			// Each line starts with its row index, followed by four values with 17 significant
			// digits so a double survives the trip through text; Locale.ROOT keeps '.' as the
			// decimal point. parseRow reads this form back.
			text.append(row);
			for (int col = 0; col < 4; col++)
				text.append(' ').append(String.format(Locale.ROOT, "%.17g", m.getElement(row, col)));
		}
		return text.toString();
	}

	public static void parseRow(String[] values, Matrix4d m) {
		// More than four values means the first is the row index, as toText writes it; otherwise
		// the row is the first all-zero row. Nothing is set when no row is zero or the index is
		// outside 0..3; with fewer than four values only the first columns are set. A bad index
		// throws NumberFormatException.
		int offset = values.length > 4 ? 1 : 0;
		int row = offset == 1 ? Integer.parseInt(values[0].trim()) : firstZeroRow(m);
		if (row < 0 || row > 3)
			return;
		for (int col = 0; col < 4 && col + offset < values.length; col++)
			m.setElement(row, col, Double.parseDouble(values[col + offset].trim()));
	}

	private static int firstZeroRow(Matrix4d m) {
		for (int row = 0; row < 4; row++) {
			// Rows fill in order only when the matrix starts at all zeros; an identity has no zero
			// row, so nothing would be set.
			if (m.getElement(row, 0) == 0 && m.getElement(row, 1) == 0 && m.getElement(row, 2) == 0
					&& m.getElement(row, 3) == 0)
				return row;
		}
		return -1;
	}

	public static int write(Matrix4d m, DataOutputStream out) throws IOException {
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				out.writeDouble(m.getElement(row, col));
		// The number of bytes written: 16 doubles of 8 bytes each.
		return 128;
	}

	public static Matrix4 read(DataInputStream in, boolean singlePrecision) throws IOException {
		// Read in row-major order, as write writes. singlePrecision reads 4-byte floats (64
		// bytes), otherwise 8-byte doubles (128 bytes); write always writes doubles.
		Matrix4 m = new Matrix4();
		for (int row = 0; row < 4; row++)
			for (int col = 0; col < 4; col++)
				m.setElement(row, col, singlePrecision ? in.readFloat() : in.readDouble());
		return m;
	}

	// the matrix whose columns are the three axes, translated to the origin
	public static Matrix4 buildMatrix(org.jogamp.vecmath.Tuple3f origin, org.jogamp.vecmath.Tuple3f x,
			org.jogamp.vecmath.Tuple3f y, org.jogamp.vecmath.Tuple3f z) {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		m.setColumn(0, x.x, x.y, x.z, 0);
		m.setColumn(1, y.x, y.y, y.z, 0);
		m.setColumn(2, z.x, z.y, z.z, 0);
		m.setColumn(3, origin.x, origin.y, origin.z, 1);
		return m;
	}

	public static Matrix4 toMatrix(geometry.Bounded origin, geometry.Tuple3 x, geometry.Tuple3 y, geometry.Tuple3 z) {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		m.setColumn(0, x.getXAsDouble(), x.getYAsDouble(), x.getZAsDouble(), 0);
		m.setColumn(1, y.getXAsDouble(), y.getYAsDouble(), y.getZAsDouble(), 0);
		m.setColumn(2, z.getXAsDouble(), z.getYAsDouble(), z.getZAsDouble(), 0);
		m.setColumn(3, origin.getX(), origin.getY(), origin.getZ(), 1);
		return m;
	}

	public static Transform toTransform(org.jogamp.vecmath.Tuple3d x, org.jogamp.vecmath.Tuple3d y,
			org.jogamp.vecmath.Tuple3d z, org.jogamp.vecmath.Tuple3d origin) {
		Transform t = new Transform();
		t.setIdentity();
		t.setColumn(0, x.x, x.y, x.z, 0);
		t.setColumn(1, y.x, y.y, y.z, 0);
		t.setColumn(2, z.x, z.y, z.z, 0);
		t.setColumn(3, origin.x, origin.y, origin.z, 1);
		return t;
	}

	// a placement: scaled by (sx, sy, sz), turned by the angle (radians, GUESS) about the vertical (y) axis through the
	// centre, then moved to the position plus the offset
	public static Transform toTransform(double x, double y, double z, double angle, double cx, double cy, double cz,
			double ox, double oy, double oz, double sx, double sy, double sz) {
		Matrix4d scale = new Matrix4d();
		scale.setIdentity();
		scale.m00 = sx;
		scale.m11 = sy;
		scale.m22 = sz;
		Matrix4d turn = new Matrix4d();
		// rotY zeroes the translation, so the centre is set after it.
		turn.rotY(angle);
		turn.setTranslation(new org.jogamp.vecmath.Vector3d(cx, cy, cz));
		Matrix4d back = new Matrix4d();
		back.setIdentity();
		back.setTranslation(new org.jogamp.vecmath.Vector3d(-cx, -cy, -cz));
		Transform t = new Transform();
		t.setIdentity();
		t.setTranslation(new org.jogamp.vecmath.Vector3d(x + ox, y + oy, z + oz));
		// Read right to left: scale about the origin, move the centre to the origin, turn, move it
		// back, then move to position plus offset. The scale is therefore about the origin, not
		// about the centre.
		t.mul(turn);
		t.mul(back);
		t.mul(scale);
		return t;
	}

	public static geometry.Point32 getTranslation(Matrix4d m) {
		return new geometry.Point32(m.m03, m.m13, m.m23);
	}

	// a rotation by the angle about the axis through the origin point
	public static Transform axisAngle(org.jogamp.vecmath.Tuple3f axis, double angle, org.jogamp.vecmath.Tuple3f origin) {
		Transform rotation = new Transform();
		rotation.setIdentity();
		rotation.set(new AxisAngle4d(axis.x, axis.y, axis.z, angle));
		Transform toOrigin = new Transform();
		toOrigin.setIdentity();
		toOrigin.setTranslation(new org.jogamp.vecmath.Vector3d(-origin.x, -origin.y, -origin.z));
		Transform back = new Transform();
		back.setIdentity();
		back.setTranslation(new org.jogamp.vecmath.Vector3d(origin.x, origin.y, origin.z));
		// back * rotation * toOrigin: the origin point is moved to 0, turned, then moved back, so
		// that point stays where it is.
		back.mul(rotation);
		back.mul(toOrigin);
		return back;
	}

	// turns the vector by the angle about the axis (Rodrigues' rotation formula)
	public static geometry.Vector3 rotate(org.jogamp.vecmath.Vector3d v, org.jogamp.vecmath.Vector3d axis, double angle) {
		// The axis need not have unit length; an axis of zero length gives NaN components.
		org.jogamp.vecmath.Vector3d k = new org.jogamp.vecmath.Vector3d(axis);
		k.normalize();
		double cos = Math.cos(angle), sin = Math.sin(angle);
		org.jogamp.vecmath.Vector3d cross = new org.jogamp.vecmath.Vector3d();
		cross.cross(k, v);
		// v cos + (k x v) sin + k (k.v)(1 - cos). Example: v (1,0,0) about k (0,0,1) by pi/2 gives
		// (0,1,0).
		double dot = k.dot(v) * (1 - cos);
		return new geometry.Vector3(v.x * cos + cross.x * sin + k.x * dot, v.y * cos + cross.y * sin + k.y * dot,
				v.z * cos + cross.z * sin + k.z * dot);
	}

	// the longitude (0 to 2 pi, from the x axis towards the y axis) and the latitude (-pi/2 to pi/2, towards the
	// z axis) of a direction
	public static void toAngles(double x, double y, double z, geometry.Interval angles) {
		// atan2 gives -pi..pi, and adding 2 pi maps it to 0..2 pi, so (0,-1,0) has a longitude of
		// 3 pi/2. Straight up or down gives a longitude of 0.
		double longitude = Math.atan2(y, x);
		if (longitude < 0)
			longitude += 2 * Math.PI;
		angles.x = longitude;
		// hypot avoids overflow and keeps the latitude at ±pi/2 when x and y are both 0.
		angles.y = Math.atan2(z, Math.hypot(x, y));
	}

	public static geometry.Interval anglesOf(double x, double y, double z) {
		geometry.Interval angles = new geometry.Interval();
		toAngles(x, y, z, angles);
		return angles;
	}

	// the angles of the direction once it is moved by (tx, ty, tz) and turned by the rows of the rotation
	public static void toAnglesRotated(double x, double y, double z, double tx, double ty, double tz,
			double m00, double m01, double m02, double m10, double m11, double m12, double m20, double m21,
			double m22, geometry.Interval angles) {
		// The offset is added before the rotation, so (tx, ty, tz) is given in the unrotated
		// frame.
		double px = x + tx, py = y + ty, pz = z + tz;
		toAngles(m00 * px + m01 * py + m02 * pz, m10 * px + m11 * py + m12 * pz, m20 * px + m21 * py + m22 * pz,
				angles);
	}

	// the unit direction of a longitude and a latitude
	public static void toCartesian(double longitude, double latitude, geometry.Point32 direction) {
		double c = Math.cos(latitude);
		// The inverse of toAngles: a latitude of pi/2 gives (0,0,1) whatever the longitude.
		direction.set(c * Math.cos(longitude), c * Math.sin(longitude), Math.sin(latitude));
	}

	// the unit direction of the angles (longitude, latitude), written into the point
	public static void toDirection(geometry.Interval angles, geometry.Point32 direction) {
		toCartesian(angles.x, angles.y, direction);
	}

	public static geometry.Point32 toCartesian(geometry.Interval angles) {
		geometry.Point32 direction = new geometry.Point32();
		toCartesian(angles.x, angles.y, direction);
		return direction;
	}

	public static geometry.Matrix2 invertMatrix(geometry.Matrix2 matrix) {
		geometry.Matrix2 inverse = new geometry.Matrix2(matrix);
		inverse.invert();
		return inverse;
	}

	public static Transform invertTransform(Transform transform) {
		Transform inverse = new Transform(transform);
		inverse.invert();
		return inverse;
	}

	// one row of a rotation matrix as a vector
	public static geometry.Vector3 extractVector(int row, geometry.Matrix3b matrix) {
		geometry.Vector3 vector = new geometry.Vector3();
		matrix.getRow(row, vector);
		return vector;
	}

	// a transform that only rotates, as the matrix does
	public static void loadMatrix(Matrix4 transform, geometry.Matrix3b matrix) {
		transform.setIdentity();
		// setIdentity first clears any translation and scale, so only the matrix's 3x3 remains.
		transform.setRotationScale(matrix);
	}

	// the rotation part of the transform, into the matrix
	public static void storeMatrix(geometry.Matrix3b matrix, Matrix4 transform) {
		transform.getRotationScale(matrix);
	}

	// the rotation that turns the first direction into the second; none when they are parallel
	public static geometry.AxisAngle toRotation(geometry.Vector3 from, geometry.Vector3 to) {
		geometry.Vector3 axis = new geometry.Vector3();
		axis.cross(from, to);
		// Opposite directions also give null, since their cross product is zero as well; a half
		// turn has no single axis.
		if (axis.length() < 1e-12)
			return null;
		axis.normalize();
		return new geometry.AxisAngle(axis.x, axis.y, axis.z, from.angle(to));
	}
}
