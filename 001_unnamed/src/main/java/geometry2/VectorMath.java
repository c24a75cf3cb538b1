package geometry2;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// The vector helpers of unnamed.VectorMath for the callers that work in geometry2 types: the same
// operations, with geometry2 points and vectors as results (float ones where the first argument is a float one).
public final class VectorMath {
	/**
	 * Below this, a length, determinant or dot product counts as zero, which covers parallel lines
	 * and empty normals.
	 */
	private static final double EPSILON = 1e-12;

	private VectorMath() {
	}

	/**
	 * Tried in order: Coordinate, the vecmath tuples, arrays, public x/y/z number fields, then
	 * getX/getY/getZ. Null and anything else throw IllegalArgumentException.
	 */
	private static double[] xyz(Object o) {
		if (o instanceof Coordinate c)
			return new double[] { c.getXValue(), c.getYValue(), c.getZValue() };
		if (o instanceof Tuple3d t)
			return new double[] { t.x, t.y, t.z };
		if (o instanceof Tuple3f t)
			return new double[] { t.x, t.y, t.z };
		// Arrays shorter than three throw ArrayIndexOutOfBoundsException, and extra elements are
		// ignored.
		if (o instanceof double[] a)
			return new double[] { a[0], a[1], a[2] };
		if (o instanceof float[] a)
			return new double[] { a[0], a[1], a[2] };
		if (o == null)
			throw new IllegalArgumentException("null coordinate");
		double[] r = new double[3];
		String[] names = { "x", "y", "z" };
		try {
			for (int i = 0; i < 3; i++) {
				Field f = o.getClass().getField(names[i]);
				// A field that is not a Number throws ClassCastException, which is caught so the
				// getters are tried; r is rewritten in full.
				r[i] = ((Number) f.get(o)).doubleValue();
			}
			return r;
		} catch (ReflectiveOperationException | ClassCastException e) {
			try {
				for (int i = 0; i < 3; i++) {
					Method m = o.getClass().getMethod("get" + names[i].toUpperCase());
					r[i] = ((Number) m.invoke(o)).doubleValue();
				}
				return r;
			} catch (ReflectiveOperationException | ClassCastException e2) {
				throw new IllegalArgumentException("not a 3D coordinate: " + o.getClass().getName(), e2);
			}
		}
	}

	private static DoublePoint3 point(double[] p) {
		// Null passes through, so the result for parallel lines reaches the caller as null.
		return p == null ? null : new DoublePoint3(p[0], p[1], p[2]);
	}

	private static FloatPoint3 floatPoint(double[] p) {
		return p == null ? null : new FloatPoint3((float) p[0], (float) p[1], (float) p[2]);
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

	// p + distance * d
	private static double[] along(Object point, Object direction, double distance) {
		double[] p = xyz(point), d = xyz(direction);
		return new double[] { p[0] + distance * d[0], p[1] + distance * d[1], p[2] + distance * d[2] };
	}

	// The point of the line through p along u nearest to the line through q along v; null when they are parallel.
	private static double[] nearest(double[] p, double[] u, double[] q, double[] v) {
		// s = (b·e - c·d) / (a·c - b²) on the first line. For example, p=(0,0,0), u=(1,0,0),
		// q=(2,1,0) and v=(0,1,0) give s=2 and the point (2,0,0).
		double[] w = minus(p, q);
		double a = dot(u, u), b = dot(u, v), c = dot(v, v), d = dot(u, w), e = dot(v, w);
		// A zero determinant means the directions are parallel, or one of them has no length.
		double denom = a * c - b * b;
		if (Math.abs(denom) < EPSILON)
			return null;
		double s = (b * e - c * d) / denom;
		return new double[] { p[0] + s * u[0], p[1] + s * u[1], p[2] + s * u[2] };
	}

	// Signed length of (point - origin) along the direction.
	private static double projectionLength(double[] p, double[] o, double[] d) {
		// A zero direction gives 0 instead of dividing by zero.
		double len = Math.sqrt(dot(d, d));
		return len < EPSILON ? 0.0 : dot(minus(p, o), d) / len;
	}

	// Where two lines meet (the point of the first nearest to the second); null when they are
	// parallel or, with forwardOnly, when the meeting point lies behind either origin.
	private static double[] intersect(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		double[] p = xyz(origin1), u = xyz(direction1), q = xyz(origin2), v = xyz(direction2);
		double[] hit = nearest(p, u, q, v);
		if (hit == null || !forwardOnly)
			return hit;
		// A negative length means the hit lies behind that line's origin.
		if (projectionLength(hit, p, u) < 0 || projectionLength(hit, q, v) < 0)
			return null;
		return hit;
	}

	// Where the line from o along d meets the plane through q with normal n; null when parallel.
	private static double[] linePlane(Object o, Object d, Object q, Object n) {
		double[] a = xyz(o), u = xyz(d), p = xyz(q), m = xyz(n);
		// A direction perpendicular to the normal runs parallel to the plane.
		double denom = dot(u, m);
		if (Math.abs(denom) < EPSILON)
			return null;
		// From the origin along (0,0,1), the plane z=5 with normal (0,0,1) gives t=5 and the point
		// (0,0,5).
		double t = dot(minus(p, a), m) / denom;
		return new double[] { a[0] + t * u[0], a[1] + t * u[1], a[2] + t * u[2] };
	}

	// The point projected straight onto the plane through q with normal n.
	private static double[] ontoPlane(Object point, Object q, Object n) {
		double[] p = xyz(point), o = xyz(q), m = xyz(n);
		double len2 = dot(m, m);
		// A zero normal leaves the point unchanged.
		if (len2 < EPSILON)
			return p;
		double t = dot(minus(p, o), m) / len2;
		return new double[] { p[0] - t * m[0], p[1] - t * m[1], p[2] - t * m[2] };
	}

	// The point projected onto the line through origin along direction.
	private static double[] ontoLine(Object point, Object origin, Object direction) {
		double[] p = xyz(point), o = xyz(origin), d = xyz(direction);
		double len2 = dot(d, d);
		// A zero direction collapses the line to its origin.
		if (len2 < EPSILON)
			return o;
		double t = dot(minus(p, o), d) / len2;
		return new double[] { o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2] };
	}

	private static double distanceToLine(double[] p, double[] o, double[] d) {
		double len2 = dot(d, d);
		double[] w = minus(p, o);
		// With a zero direction, this is the distance to the origin point.
		if (len2 < EPSILON)
			return Math.sqrt(dot(w, w));
		double t = dot(w, d) / len2;
		// Removing the part along d leaves the perpendicular offset.
		double[] f = minus(w, new double[] { t * d[0], t * d[1], t * d[2] });
		return Math.sqrt(dot(f, f));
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

	// The cosine of the angle between a direction and an axis, 0 when either has no length.
	public static double dotWithAxis(Object direction, Object axis) {
		double[] d = xyz(direction), a = xyz(axis);
		// |d|·|a| is taken in one square root.
		double len = Math.sqrt(dot(d, d) * dot(a, a));
		return len < EPSILON ? 0.0 : dot(d, a) / len;
	}

	public static double distance(Object a, Object b) {
		return Math.sqrt(squaredDistance(a, b));
	}

	public static double squaredDistance(Object a, Object b) {
		double[] w = minus(xyz(a), xyz(b));
		return dot(w, w);
	}

	// Signed distance of a point from the plane through (ox, oy, oz) with the given normal.
	public static double distanceToPlane(double px, double py, double pz, double ox, double oy, double oz, double nx, double ny, double nz) {
		double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
		// Positive on the side the normal points to. The point (0,0,3) with origin 0 and normal
		// (0,0,2) gives 6/2 = 3.
		return len < EPSILON ? 0 : ((px - ox) * nx + (py - oy) * ny + (pz - oz) * nz) / len;
	}

	// How far end lies from the axis through start.
	public static double axisDeviation(double sx, double sy, double sz, double ex, double ey, double ez, double ax, double ay, double az) {
		return distanceToLine(new double[] { ex, ey, ez }, new double[] { sx, sy, sz }, new double[] { ax, ay, az });
	}

	// The shortest distance between the ray's line and the axis through center; for a ray along
	// the axis, the distance of center from the ray.
	public static double distanceToAxis(Object rayOrigin, Object rayDirection, Object center, Object axis) {
		double[] o = xyz(rayOrigin), d = xyz(rayDirection), c = xyz(center), a = xyz(axis);
		// d × a is the common perpendicular, and the distance is (c - o) projected onto it.
		double[] n = crossOf(d, a);
		double len = Math.sqrt(dot(n, n));
		// For parallel lines, this falls back to the center's distance from the ray's line.
		if (len < EPSILON)
			return distanceToLine(c, o, d);
		return Math.abs(dot(minus(c, o), n)) / len;
	}

	public static DoubleVector3 subtract(Object a, Object b) {
		double[] w = minus(xyz(a), xyz(b));
		return new DoubleVector3(w[0], w[1], w[2]);
	}

	public static DoubleVector3 subtract(double ax, double ay, double az, double bx, double by, double bz) {
		return new DoubleVector3(ax - bx, ay - by, az - bz);
	}

	public static DoubleVector3 difference(Object a, Object b) {
		return subtract(a, b);
	}

	// The vector from b to a.
	public static DoubleVector3 direction(Object a, Object b) {
		return subtract(a, b);
	}

	/**
	 * Overloads are chosen by static type, so a FloatPoint3 held in an Object variable gets the
	 * double version.
	 */
	public static FloatVector3 direction(FloatPoint3 a, Object b) {
		double[] w = minus(xyz(a), xyz(b));
		return new FloatVector3((float) w[0], (float) w[1], (float) w[2]);
	}

	// The vector from a to b.
	public static FloatVector3 vectorBetween(FloatPoint3 a, Object b) {
		double[] w = minus(xyz(b), xyz(a));
		return new FloatVector3((float) w[0], (float) w[1], (float) w[2]);
	}

	// Unit vector from a towards b; the zero vector when they coincide.
	public static DoubleVector3 directionBetween(Object a, Object b) {
		DoubleVector3 d = subtract(b, a);
		// Normalizing only above EPSILON keeps coincident points at the zero vector instead of
		// NaN.
		if (d.length() > EPSILON)
			d.normalize();
		return d;
	}

	public static DoubleVector3 cross(Object a, Object b) {
		double[] c = crossOf(xyz(a), xyz(b));
		return new DoubleVector3(c[0], c[1], c[2]);
	}

	public static FloatVector3 cross(FloatVector3 a, Object b) {
		double[] c = crossOf(xyz(a), xyz(b));
		return new FloatVector3((float) c[0], (float) c[1], (float) c[2]);
	}

	public static DoublePoint3 midpoint(Object a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		return new DoublePoint3((u[0] + v[0]) / 2, (u[1] + v[1]) / 2, (u[2] + v[2]) / 2);
	}

	public static FloatPoint3 midpoint(FloatPoint3 a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		return new FloatPoint3((float) ((u[0] + v[0]) / 2), (float) ((u[1] + v[1]) / 2), (float) ((u[2] + v[2]) / 2));
	}

	// point + distance * direction
	public static DoublePoint3 offset(Object point, Object direction, double distance) {
		return point(along(point, direction, distance));
	}

	public static FloatPoint3 offset(FloatPoint3 point, Object direction, double distance) {
		return floatPoint(along(point, direction, distance));
	}

	public static DoublePoint3 offsetPoint(Object point, Object direction, double distance) {
		return point(along(point, direction, distance));
	}

	public static FloatPoint3 offsetPoint(FloatPoint3 point, Object direction, double distance) {
		return floatPoint(along(point, direction, distance));
	}

	public static DoublePoint3 addScaled(Object point, Object direction, double scale) {
		return point(along(point, direction, scale));
	}

	// The point of the first line nearest to the second; null when they are parallel.
	public static DoublePoint3 closestPoint(Object origin1, Object direction1, Object origin2, Object direction2) {
		return point(intersect(origin1, direction1, origin2, direction2, false));
	}

	public static DoublePoint3 closestPointOnLine(Object origin1, Object direction1, Object origin2, Object direction2) {
		return point(intersect(origin1, direction1, origin2, direction2, false));
	}

	public static DoublePoint3 closestPointOnLine(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		return point(intersect(origin1, direction1, origin2, direction2, forwardOnly));
	}

	// The point of the line through point along direction nearest to the second line.
	public static DoublePoint3 projectToLine(Object point, Object direction, Object origin2, Object direction2) {
		return point(intersect(point, direction, origin2, direction2, false));
	}

	public static DoublePoint3 intersectLines(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		return point(intersect(origin1, direction1, origin2, direction2, forwardOnly));
	}

	public static DoublePoint3 intersectLinesAt(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		return point(intersect(origin1, direction1, origin2, direction2, forwardOnly));
	}

	// The point of the axis through center nearest to the ray.
	public static DoublePoint3 closestPointOnAxis(Object rayOrigin, Object rayDirection, Object center, Object axis, boolean forwardOnly) {
		// The arguments are swapped so the result lies on the axis; forwardOnly rejects hits
		// behind the center along the axis, or behind the ray origin.
		return point(intersect(center, axis, rayOrigin, rayDirection, forwardOnly));
	}

	// Where the line from origin along axis meets the plane through planePoint with the given
	// normal (the callers pass an axis as both: the point of the axis at the level of planePoint).
	public static DoublePoint3 closestAxisPoint(Object origin, Object axis, Object planePoint, Object planeNormal) {
		return point(linePlane(origin, axis, planePoint, planeNormal));
	}

	public static DoublePoint3 closestLinePoint(Object origin, Object axis, Object planePoint, Object planeNormal) {
		return closestAxisPoint(origin, axis, planePoint, planeNormal);
	}

	public static DoublePoint3 closestPointToLine(Object origin, Object axis, Object planePoint, Object planeNormal) {
		return closestAxisPoint(origin, axis, planePoint, planeNormal);
	}

	// The point projected onto the line through origin along direction.
	public static DoublePoint3 projectOntoLine(DoublePoint3 point, FloatPoint3 origin, Object direction, boolean clamp) {
		return point(ontoLine(point, origin, direction));
	}

	// point projected onto the plane through planePoint with the given normal.
	public static FloatPoint3 projectOntoPlane(FloatPoint3 planePoint, FloatPoint3 point, Object normal, boolean clamp) {
		// The plane point comes first and the projected point second.
		return floatPoint(ontoPlane(point, planePoint, normal));
	}

	// The vector projected onto the plane with the given normal, unit length with normalize.
	public static DoubleVector3 projectOntoPlane(Object vector, Object normal, boolean normalize) {
		// The plane passes through the origin, so only the part along the normal is removed;
		// (1,2,3) with normal (0,0,1) gives (1,2,0).
		double[] r = ontoPlane(vector, new double[3], normal);
		DoubleVector3 v = new DoubleVector3(r[0], r[1], r[2]);
		if (normalize && v.length() > EPSILON)
			v.normalize();
		return v;
	}

	// Where the line through point along direction meets the plane through origin with the given
	// normal; null when the line runs parallel to the plane.
	public static DoublePoint3 projectPoint(Object origin, Object normal, Object point, Object direction) {
		// point and direction form the line, and origin and normal the plane, in the opposite
		// order to the parameters.
		return point(linePlane(point, direction, origin, normal));
	}

	// The scene is y-up.
	public static DoubleVector3 defaultUp() {
		return new DoubleVector3(0, 1, 0);
	}

	/**
	 * Each call returns a new vector, so a caller may change it.
	 */
	public static FloatVector3 unitX() {
		return new FloatVector3(1, 0, 0);
	}

	public static FloatVector3 unitY() {
		return new FloatVector3(0, 1, 0);
	}

	public static FloatVector3 unitZ() {
		return new FloatVector3(0, 0, 1);
	}

	public static FloatVector3 zAxis() {
		return unitZ();
	}
}
