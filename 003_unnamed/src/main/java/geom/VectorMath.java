package geom;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

// The vector helpers of unnamed.VectorMath for the callers that work in geom types: the same
// operations, with geom points and vectors as results (Point33 ones where the first argument is a Point33).
public final class VectorMath {
	/**
	 * Below this, a length, squared length or determinant counts as zero; e.g. a normal of length
	 * 1e-13 makes pointPlaneDistance return 0.
	 */
	private static final double EPSILON = 1e-12;

	private VectorMath() {
	}

	/**
	 * Returns a fresh array, so callers may change it; arrays must hold at least three entries. An
	 * object that is both a vecmath tuple and a geometry.Tuple3 takes the vecmath path, since
	 * those checks come first.
	 */
	public static double[] xyz(Object o) {
		if (o instanceof Tuple3d t)
			return new double[] { t.x, t.y, t.z };
		if (o instanceof Tuple3f t)
			return new double[] { t.x, t.y, t.z };
		if (o instanceof geometry.Tuple3 t)
			return new double[] { t.getXAsDouble(), t.getYAsDouble(), t.getZAsDouble() };
		if (o instanceof double[] a)
			return new double[] { a[0], a[1], a[2] };
		if (o instanceof float[] a)
			return new double[] { a[0], a[1], a[2] };
		// Null fails every instanceof above, so it reaches this check only after them.
		if (o == null)
			throw new IllegalArgumentException("null coordinate");
		throw new IllegalArgumentException("not a 3D coordinate: " + o.getClass().getName());
	}

	/**
	 * Null passes through, so a parallel-line result from linePlane or nearest reaches the caller
	 * as null.
	 */
	private static Point32 point(double[] p) {
		return p == null ? null : new Point32(p[0], p[1], p[2]);
	}

	/**
	 * Narrows to float; null passes through as in point.
	 */
	private static Point33 floatPoint(double[] p) {
		return p == null ? null : new Point33((float) p[0], (float) p[1], (float) p[2]);
	}

	private static Vector3 vector(double[] v) {
		return new Vector3(v[0], v[1], v[2]);
	}

	private static double dot(double[] u, double[] v) {
		return u[0] * v[0] + u[1] * v[1] + u[2] * v[2];
	}

	private static double[] minus(double[] u, double[] v) {
		return new double[] { u[0] - v[0], u[1] - v[1], u[2] - v[2] };
	}

	private static double[] crossOf(double[] u, double[] v) {
		return new double[] { u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0] };
	}

	/**
	 * A vector shorter than EPSILON comes back as the same array, unscaled, so a zero vector stays
	 * zero instead of becoming NaN.
	 */
	private static double[] unit(double[] v) {
		double len = Math.sqrt(dot(v, v));
		return len < EPSILON ? v : new double[] { v[0] / len, v[1] / len, v[2] / len };
	}

	// p + distance * d
	private static double[] along(Object point, Object direction, double distance) {
		double[] p = xyz(point), d = xyz(direction);
		return new double[] { p[0] + distance * d[0], p[1] + distance * d[1], p[2] + distance * d[2] };
	}

	// Where the line from origin along direction meets the plane; null when they are parallel.
	private static double[] linePlane(Object origin, Object direction, Object planePoint, Object planeNormal) {
		double[] o = xyz(origin), d = xyz(direction), p = xyz(planePoint), n = xyz(planeNormal);
		double denom = dot(d, n);
		if (Math.abs(denom) < EPSILON)
			return null;
		// Parameter along the line: origin (0,0,0), direction (0,0,1) and the plane z = 5 with
		// normal (0,0,1) give t = 5 and the hit (0,0,5).
		double t = dot(minus(p, o), n) / denom;
		return new double[] { o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2] };
	}

	// The point of the line through p along u nearest to the line through q along v; null when they are parallel.
	private static double[] nearest(double[] p, double[] u, double[] q, double[] v) {
		// Finds s minimizing the distance between the lines; denom is |u|²|v|² - (u·v)², zero when
		// u and v are parallel or either is zero. E.g. p (0,0,0), u (1,0,0), q (2,1,0), v (0,1,0)
		// give s = 2 and the point (2,0,0).
		double[] w = minus(p, q);
		double a = dot(u, u), b = dot(u, v), c = dot(v, v), d = dot(u, w), e = dot(v, w);
		double denom = a * c - b * b;
		if (Math.abs(denom) < EPSILON)
			return null;
		double s = (b * e - c * d) / denom;
		return new double[] { p[0] + s * u[0], p[1] + s * u[1], p[2] + s * u[2] };
	}

	public static double dot(Object a, Object b) {
		return dot(xyz(a), xyz(b));
	}

	public static double dotProduct(Object a, Object b) {
		return dot(a, b);
	}

	public static double dotProduct(double ax, double ay, double az, double bx, double by, double bz) {
		return ax * bx + ay * by + az * bz;
	}

	public static double length(Object v) {
		double[] u = xyz(v);
		return Math.sqrt(dot(u, u));
	}

	public static double distance(Object a, Object b) {
		double[] d = minus(xyz(a), xyz(b));
		return Math.sqrt(dot(d, d));
	}

	public static double distanceSquared(Object a, Object b) {
		double[] d = minus(xyz(a), xyz(b));
		return dot(d, d);
	}

	// The signed distance of p from the plane through o with normal n.
	public static double pointPlaneDistance(double px, double py, double pz, double ox, double oy, double oz, double nx, double ny, double nz) {
		double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
		// Dividing by the normal's length lets n be of any length: p (0,0,3), o at the origin and
		// n (0,0,2) give 6 / 2 = 3.
		return len < EPSILON ? 0 : ((px - ox) * nx + (py - oy) * ny + (pz - oz) * nz) / len;
	}

	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}

	// Whether the angle between a and b has a cosine of at least minCos (or, with allowOpposite, at most -minCos).
	public static boolean isWithinAngle(Object a, Object b, double minCos, boolean allowOpposite) {
		double[] u = xyz(a), v = xyz(b);
		double lu = Math.sqrt(dot(u, u)), lv = Math.sqrt(dot(v, v));
		// The clamp keeps rounding from pushing the cosine past ±1; a near-zero vector counts as
		// aligned (cosine 1), so it passes any minCos up to 1.
		double c = lu < EPSILON || lv < EPSILON ? 1.0 : Math.max(-1.0, Math.min(1.0, dot(u, v) / (lu * lv)));
		// With minCos 0.9 and allowOpposite, opposite vectors (c = -1) pass as well.
		return c >= minCos || (allowOpposite && -c >= minCos);
	}

	// a - b
	public static Vector3 subtract(Object a, Object b) {
		return vector(minus(xyz(a), xyz(b)));
	}

	public static Vector3 difference(Object a, Object b) {
		return subtract(a, b);
	}

	// The vector from b to a.
	public static Vector3 direction(Object a, Object b) {
		return subtract(a, b);
	}

	// The vector from a to b.
	public static Vector3 vectorBetween(Object a, Object b) {
		return subtract(b, a);
	}

	public static Vector3 between(Object a, Object b) {
		return subtract(b, a);
	}

	public static Vector3 delta(Object from, Object to) {
		return subtract(to, from);
	}

	// Unit vector from a towards b; the zero vector when they coincide.
	public static Vector3 directionBetween(Object a, Object b) {
		return vector(unit(minus(xyz(b), xyz(a))));
	}

	public static Vector3 cross(Object a, Object b) {
		return vector(crossOf(xyz(a), xyz(b)));
	}

	public static Vector3 cross(Object a, Object b, boolean normalize) {
		double[] c = crossOf(xyz(a), xyz(b));
		// unit leaves a near-zero cross product unscaled, so parallel inputs give a near-zero
		// vector even with normalize set.
		return vector(normalize ? unit(c) : c);
	}

	// Unit vector across a and b.
	public static Vector3 perpendicular(Object a, Object b) {
		return cross(a, b, true);
	}

	// The part of v along the axis (a unit vector when normalize is set).
	public static Vector3 project(Object v, Object axis, boolean normalize) {
		double[] u = xyz(v), n = xyz(axis);
		double nn = dot(n, n);
		// A near-zero axis gives the zero vector instead of a division by zero; the axis need not
		// be unit: v (3,4,0) and axis (2,0,0) give s = 1.5 and (3,0,0).
		double s = nn < EPSILON ? 0 : dot(u, n) / nn;
		double[] r = { s * n[0], s * n[1], s * n[2] };
		return vector(normalize ? unit(r) : r);
	}

	// The part of v across the normal (a unit vector when normalize is set).
	public static Coefficient orthogonal(Object v, Object normal, boolean normalize) {
		double[] u = xyz(v), n = xyz(normal);
		double nn = dot(n, n);
		double s = nn < EPSILON ? 0 : dot(u, n) / nn;
		double[] r = { u[0] - s * n[0], u[1] - s * n[1], u[2] - s * n[2] };
		if (normalize)
			r = unit(r);
		// Unlike project, the result is a Coefficient rather than a Vector3; v (3,4,0) and normal
		// (2,0,0) give (0,4,0).
		return new Coefficient(r[0], r[1], r[2]);
	}

	public static Vector3 zero() {
		return new Vector3(0, 0, 0);
	}

	public static Vector3 unitX() {
		return new Vector3(1, 0, 0);
	}

	public static Vector3 unitY() {
		return new Vector3(0, 1, 0);
	}

	public static Vector3 unitZ() {
		return new Vector3(0, 0, 1);
	}

	public static Vector3 defaultUp() {
		return unitY();
	}

	public static Direction3f firstDirection() {
		return new Direction3f(1, 0, 0);
	}

	public static Direction3f secondDirection() {
		return new Direction3f(0, 1, 0);
	}

	public static Point32 midpoint(Object a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		return point(new double[] { (u[0] + v[0]) / 2, (u[1] + v[1]) / 2, (u[2] + v[2]) / 2 });
	}

	/**
	 * Chosen over the Object overload when the first argument's static type is Point33; the result
	 * is narrowed to float.
	 */
	public static Point33 midpoint(Point33 a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		return floatPoint(new double[] { (u[0] + v[0]) / 2, (u[1] + v[1]) / 2, (u[2] + v[2]) / 2 });
	}

	public static Point32 add(Object point, Object vector) {
		return point(along(point, vector, 1.0));
	}

	public static Point32 translate(Object point, Object vector) {
		return point(along(point, vector, 1.0));
	}

	public static Point32 offset(Object point, Object direction, double distance) {
		return point(along(point, direction, distance));
	}

	public static Point32 addScaled(Object point, Object direction, double scale) {
		return point(along(point, direction, scale));
	}

	public static Point32 offsetAlong(Object point, Object direction, double distance) {
		return point(along(point, direction, distance));
	}

	/**
	 * Picked by the static type of the first argument, as with midpoint; a Point32 argument goes
	 * to the Object overload.
	 */
	public static Point33 offsetAlong(Point33 point, Object direction, double distance) {
		return floatPoint(along(point, direction, distance));
	}

	/**
	 * Unlike offsetAlong, this gives a float Point33 for any point type.
	 */
	public static Point33 offsetBy(Object point, Object direction, double distance) {
		return floatPoint(along(point, direction, distance));
	}

	public static Point33 pointAlong(Object point, Object direction, double distance) {
		return floatPoint(along(point, direction, distance));
	}

	// Where the line from origin along direction meets the plane; null when they are parallel.
	public static Point32 intersectPlane(Object origin, Object direction, Object planePoint, Object planeNormal) {
		return point(linePlane(origin, direction, planePoint, planeNormal));
	}

	// The origin moved along the direction onto the plane through planePoint with the given normal.
	public static Point32 transformPoint(Object origin, Object direction, Object planePoint, Object planeNormal) {
		return point(linePlane(origin, direction, planePoint, planeNormal));
	}

	// Where the line from point along direction meets the plane through planePoint with the given normal.
	public static Point32 projectOnto(Object planePoint, Object normal, Object point, Object direction) {
		// The plane comes first here, while intersectPlane takes the line first.
		return point(linePlane(point, direction, planePoint, normal));
	}

	// The point of the line (lineOrigin, lineDirection) whose offset from point is square to the axis;
	// with the line's own direction as axis, the point's foot on the line. Null when the line is square to the axis.
	public static Point32 projectOntoLine(Object lineOrigin, Object lineDirection, Object point, Object axis) {
		return point(linePlane(lineOrigin, lineDirection, point, axis));
	}

	// Where the line from the eye through the point meets the plane; null when it runs parallel to the plane.
	public static Point32 project(Object point, Object planePoint, Object normal, Object eye) {
		double[] e = xyz(eye);
		// The direction is point - eye, so t may put the hit beyond the point or behind the eye;
		// eye (0,0,10), point (0,0,5) and the plane z = 0 give (0,0,0).
		return point(linePlane(e, minus(xyz(point), e), planePoint, normal));
	}

	// The view transform of an eye at the given point looking along forward with the given up direction:
	// world points come out with the eye at the origin, forward along -z and up along +y.
	public static Transform lookAt(Object eye, Object forward, Object up) {
		// forward is normalized here; up need not be unit but must not be parallel to forward, or
		// s stays near zero and the rows are no rotation.
		double[] e = xyz(eye), f = unit(xyz(forward));
		double[] s = unit(crossOf(f, xyz(up)));
		// s and f are unit and orthogonal, so u comes out unit without normalizing.
		double[] u = crossOf(s, f);
		Matrix4d m = new Matrix4d();
		m.setRow(0, s[0], s[1], s[2], -dot(s, e));
		m.setRow(1, u[0], u[1], u[2], -dot(u, e));
		// The row is -f so that the eye looks along -z; the translation is +f·e because of that
		// sign.
		m.setRow(2, -f[0], -f[1], -f[2], dot(f, e));
		m.setRow(3, 0, 0, 0, 1);
		return new Transform(m);
	}

	// Where two lines meet (the point of the first nearest to the second); null when they are
	// parallel or, with forwardOnly, when the meeting point lies behind either origin.
	public static Point32 intersect(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		double[] p = xyz(origin1), u = xyz(direction1), q = xyz(origin2), v = xyz(direction2);
		// For skew lines this is the first line's closest point, which does not lie on the second
		// line.
		double[] hit = nearest(p, u, q, v);
		if (hit == null || !forwardOnly)
			return point(hit);
		// A negative dot means the point lies behind that origin along its direction.
		if (dot(minus(hit, p), u) < 0 || dot(minus(hit, q), v) < 0)
			return null;
		return point(hit);
	}

	public static Point32 intersectLines(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		return intersect(origin1, direction1, origin2, direction2, forwardOnly);
	}

	// The point x, y, z turned about the pivot by the rotation that takes the first direction onto the second,
	// written into result; opposite directions give a half turn about the part of the x axis (else the y axis)
	// square to the first.
	public static void changeBasis(double x, double y, double z, double fromX, double fromY, double fromZ, double toX,
			double toY, double toZ, double pivotX, double pivotY, double pivotZ, Tuple3d result) {
		double[] from = unit(new double[] { fromX, fromY, fromZ });
		double[] to = unit(new double[] { toX, toY, toZ });
		double[] axis = crossOf(from, to);
		// atan2 of |from × to| and from · to gives the angle in [0, π] and keeps precision near 0
		// and π, where acos loses it.
		double angle = Math.atan2(Math.sqrt(dot(axis, axis)), dot(from, to));
		// The directions are parallel or opposite here (or one is zero), so the cross product
		// gives no axis; for parallel ones the angle is 0 and any axis leaves the point unmoved.
		if (dot(axis, axis) < EPSILON) {
			// The x axis, unless from lies nearly along it, less its part along from, is square to
			// from; e.g. from (0,0,1) keeps (1,0,0).
			double[] base = Math.abs(from[0]) < 1 - EPSILON ? new double[] { 1, 0, 0 } : new double[] { 0, 1, 0 };
			double along = dot(base, from);
			axis = minus(base, new double[] { along * from[0], along * from[1], along * from[2] });
		}
		Matrix3d rotation = new Matrix3d();
		rotation.set(new AxisAngle4d(axis[0], axis[1], axis[2], angle));
		// The turn is about the pivot: shift to it, rotate, then shift back.
		Vector3d p = new Vector3d(x - pivotX, y - pivotY, z - pivotZ);
		rotation.transform(p);
		result.set(p.x + pivotX, p.y + pivotY, p.z + pivotZ);
	}
}
