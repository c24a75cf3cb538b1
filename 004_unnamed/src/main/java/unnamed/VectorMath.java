package unnamed;

import geometry.Direction;
import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.FloatPoint3;
import geometry.DoubleVector3;
import geometry.ModelNode;
import geometry.Scratch;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// Points and vectors reach these methods under many types (vecmath tuples, the geometry
// interfaces, arrays); each is read through xyz().
public final class VectorMath {
	private static final double EPSILON = 1e-12;
	// the factor that makes half a box's size the radius of the sphere about it (GUESS: 1, Body.getSize() being the
	// box's diagonal)
	public static final double SCALE_FACTOR = 1.0;

	private VectorMath() {
	}

	static double[] xyz(Object o) {
		if (o instanceof Tuple3d t)
			return new double[] { t.x, t.y, t.z };
		if (o instanceof Tuple3f t)
			return new double[] { t.x, t.y, t.z };
		if (o instanceof Direction d)
			return new double[] { d.getX(), d.getY(), d.getZ() };
		if (o instanceof ModelNode n)
			return new double[] { n.getFloatX(), n.getFloatY(), n.getFloatZ() };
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

	public static void setDirection(double azimuth, double elevation, Tuple3d out) {
		Matrices.fromAngles(azimuth, elevation, out);
	}

	public static double lengthSquared(Tuple3d v) {
		return v.x * v.x + v.y * v.y + v.z * v.z;
	}

	public static double toRadians(double degrees) {
		return Math.toRadians(degrees);
	}

	public static double toDegrees(double radians) {
		return Math.toDegrees(radians);
	}

	// an angle as settings give it (degrees) to the radians the code works in
	public static double toInternal(double degrees) {
		return Math.toRadians(degrees);
	}

	public static double toDisplay(double radians) {
		return Math.toDegrees(radians);
	}

	// a distance in the unit the reports show it in: the internal one (metres)
	public static double toDisplayValue(double distance) {
		return distance;
	}

	// no rotation: an orientation of zero angles
	public static geometry.FloatVector3 identity() {
		return new geometry.FloatVector3();
	}

	// the point under the mouse: the cursor's point on the scene; GUESS: without one, a unit step along the mouse ray
	public static geom.Point32 unproject(geom.ComplexCoordinate cursor, geom.Vector5 ray) {
		geometry.Tuple3 p = cursor != null ? cursor : ray;
		return new geom.Point32(p.getXAsDouble(), p.getYAsDouble(), p.getZAsDouble());
	}

	public static double dot(double ax, double ay, double az, double bx, double by, double bz) {
		return ax * bx + ay * by + az * bz;
	}

	public static double dot(Object a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		return dot(u[0], u[1], u[2], v[0], v[1], v[2]);
	}

	public static double dotProduct(double ax, double ay, double az, double bx, double by, double bz) {
		return dot(ax, ay, az, bx, by, bz);
	}

	public static double dotProduct(Object a, Object b) {
		return dot(a, b);
	}

	public static double dotComponents(double ax, double ay, double az, double bx, double by, double bz) {
		return dot(ax, ay, az, bx, by, bz);
	}

	public static double distance(double ax, double ay, double az, double bx, double by, double bz) {
		return Math.sqrt(distanceSquared(ax, ay, az, bx, by, bz));
	}

	public static double distance(Object a, Object b) {
		return Math.sqrt(distanceSquared(a, b));
	}

	// Distance from a point to the line through origin along direction.
	public static double distance(Object point, Object origin, Object direction) {
		return distanceToLine(point, origin, direction);
	}

	public static double distanceBetween(double ax, double ay, double az, double bx, double by, double bz) {
		return distance(ax, ay, az, bx, by, bz);
	}

	public static double distanceBetween(Object a, Object b) {
		return distance(a, b);
	}

	public static double distanceSquared(double ax, double ay, double az, double bx, double by, double bz) {
		double dx = ax - bx, dy = ay - by, dz = az - bz;
		return dx * dx + dy * dy + dz * dz;
	}

	public static double distanceSquared(Object a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		return distanceSquared(u[0], u[1], u[2], v[0], v[1], v[2]);
	}

	public static double distanceToLine(double px, double py, double pz, double ox, double oy, double oz, double dx, double dy, double dz) {
		double len2 = dx * dx + dy * dy + dz * dz;
		double wx = px - ox, wy = py - oy, wz = pz - oz;
		if (len2 < EPSILON)
			return Math.sqrt(wx * wx + wy * wy + wz * wz);
		double t = (wx * dx + wy * dy + wz * dz) / len2;
		return distance(px, py, pz, ox + t * dx, oy + t * dy, oz + t * dz);
	}

	public static double distanceToLine(Object point, Object origin, Object direction) {
		double[] p = xyz(point), o = xyz(origin), d = xyz(direction);
		return distanceToLine(p[0], p[1], p[2], o[0], o[1], o[2], d[0], d[1], d[2]);
	}

	public static double axisDistance(double px, double py, double pz, double ox, double oy, double oz, double dx, double dy, double dz) {
		return distanceToLine(px, py, pz, ox, oy, oz, dx, dy, dz);
	}

	// How close a ray (a pick ray) comes to an axis line: the distance between their nearest points; a ray parallel
	// to the axis keeps the distance of its origin.
	public static double axisDistance(Object rayOrigin, Object rayDirection, Object axisOrigin, Object axisDirection) {
		DoublePoint3 onRay = closestPoint(rayOrigin, rayDirection, axisOrigin, axisDirection);
		DoublePoint3 onAxis = closestPoint(axisOrigin, axisDirection, rayOrigin, rayDirection);
		if (onRay == null || onAxis == null)
			return distanceToLine(rayOrigin, axisOrigin, axisDirection);
		return distance(onRay, onAxis);
	}

	// Signed distance of a point from the plane through planePoint with the given normal.
	public static double distanceToPlane(double px, double py, double pz, double ox, double oy, double oz, double nx, double ny, double nz) {
		double len = Math.sqrt(nx * nx + ny * ny + nz * nz);
		return len < EPSILON ? 0 : ((px - ox) * nx + (py - oy) * ny + (pz - oz) * nz) / len;
	}

	public static double distanceToPlane(Object point, Object planePoint, Object normal) {
		double[] p = xyz(point), o = xyz(planePoint), n = xyz(normal);
		return distanceToPlane(p[0], p[1], p[2], o[0], o[1], o[2], n[0], n[1], n[2]);
	}

	public static DoubleVector3 cross(Object a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		return new DoubleVector3(u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]);
	}

	public static DoubleVector3 crossProduct(Object a, Object b) {
		return cross(a, b);
	}

	public static DoubleVector3 subtract(double ax, double ay, double az, double bx, double by, double bz) {
		return new DoubleVector3(ax - bx, ay - by, az - bz);
	}

	// a - b
	public static DoubleVector3 subtract(Object a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		return subtract(u[0], u[1], u[2], v[0], v[1], v[2]);
	}

	public static DoubleVector3 sub(Object a, Object b) {
		return subtract(a, b);
	}

	public static DoubleVector3 difference(Object a, Object b) {
		return subtract(a, b);
	}

	public static DoubleVector3 direction(double ax, double ay, double az, double bx, double by, double bz) {
		return subtract(ax, ay, az, bx, by, bz);
	}

	// The vector from b to a.
	public static DoubleVector3 direction(Object a, Object b) {
		return subtract(a, b);
	}

	public static DoubleVector3 vectorBetween(double ax, double ay, double az, double bx, double by, double bz) {
		return subtract(bx, by, bz, ax, ay, az);
	}

	// The vector from a to b.
	public static DoubleVector3 vectorBetween(Object a, Object b) {
		return subtract(b, a);
	}

	public static DoubleVector3 between(Object a, Object b) {
		return subtract(b, a);
	}

	public static DoublePoint3 midpoint(Object a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		return new DoublePoint3((u[0] + v[0]) / 2, (u[1] + v[1]) / 2, (u[2] + v[2]) / 2);
	}

	public static DoublePoint3 add(Object point, Object vector) {
		return offsetPoint(point, vector, 1.0);
	}

	public static DoublePoint3 offset(Object point, Object vector) {
		return offsetPoint(point, vector, 1.0);
	}

	public static DoublePoint3 offsetPoint(Object point, Object vector) {
		return offsetPoint(point, vector, 1.0);
	}

	public static DoublePoint3 translate(Object point, Object vector) {
		return offsetPoint(point, vector, 1.0);
	}

	// the point one step along the direction from the given one (the second point of a ray)
	public static DoublePoint3 projectAlong(geometry.Point2 point, Direction direction) {
		return offsetPoint(point, direction, 1.0);
	}

	// point + distance * direction
	public static DoublePoint3 offsetPoint(Object point, Object direction, double distance) {
		double[] p = xyz(point), d = xyz(direction);
		return new DoublePoint3(p[0] + distance * d[0], p[1] + distance * d[1], p[2] + distance * d[2]);
	}

	// a float point offset stays a float point (the outline and handle code keeps its vertices in float)
	public static FloatPoint3 offsetPoint(FloatPoint3 point, Object direction, double distance) {
		return new FloatPoint3(offsetPoint((Object) point, direction, distance));
	}

	public static DoublePoint3 offset(Object point, Object direction, double distance) {
		return offsetPoint(point, direction, distance);
	}

	public static DoublePoint3 addScaled(Object point, Object direction, double scale) {
		return offsetPoint(point, direction, scale);
	}

	public static DoublePoint3 pointAlong(Object point, Object direction, double distance) {
		return offsetPoint(point, direction, distance);
	}

	public static DoublePoint3 translate(Object point, Object direction, double distance) {
		return offsetPoint(point, direction, distance);
	}

	public static DoubleVector3 zero() {
		return new DoubleVector3(0, 0, 0);
	}

	public static DoubleVector3 xAxis() {
		return unitX();
	}

	public static DoubleVector3 yAxis() {
		return unitY();
	}

	public static DoubleVector3 zAxis() {
		return unitZ();
	}

	// The scene is y-up.
	public static DoubleVector3 up() {
		return unitY();
	}

	public static DoubleVector3 defaultUp() {
		return unitY();
	}

	// the same up axis as a plane's normal (a level's section plane)
	public static geometry.Orientation defaultNormal() {
		geometry.Orientation normal = new geometry.Orientation();
		normal.set(0, 1, 0);
		return normal;
	}

	// the eye a transform panel turns its content from: above the focus point, so that its rotation turns about
	// the vertical (GUESS)
	public static DoubleVector3 defaultVector() {
		return up();
	}

	// the direction a view looks along in the y-up scene (as Java3D's: towards -z)
	public static DoubleVector3 forward() {
		return new DoubleVector3(0, 0, -1);
	}

	// puts the point's coordinates that (nearly) agree with the target's onto them, so that a segment running almost
	// along an axis runs exactly along it (GUESS: what is snapped and the tolerance, a millionth of the segment's length)
	public static void snapTo(Tuple3d point, Tuple3d target) {
		double tolerance = 1e-6 * Math.sqrt(distanceSquared(point, target));
		if (Math.abs(point.x - target.x) < tolerance)
			point.x = target.x;
		if (Math.abs(point.y - target.y) < tolerance)
			point.y = target.y;
		if (Math.abs(point.z - target.z) < tolerance)
			point.z = target.z;
	}

	public static Scratch upVector() {
		return new Scratch(0, 1, 0);
	}

	public static Scratch upAxis() {
		return upVector();
	}

	public static DoubleVector3 unitX() {
		return new DoubleVector3(1, 0, 0);
	}

	public static DoubleVector3 unitY() {
		return new DoubleVector3(0, 1, 0);
	}

	public static DoubleVector3 unitZ() {
		return new DoubleVector3(0, 0, 1);
	}

	// Where the ray from origin along direction meets the plane; null when they are parallel.
	public static DoublePoint3 intersectPlane(Object origin, Object direction, Object planePoint, Object planeNormal) {
		double[] o = xyz(origin), d = xyz(direction), p = xyz(planePoint), n = xyz(planeNormal);
		double denom = dot(d[0], d[1], d[2], n[0], n[1], n[2]);
		if (Math.abs(denom) < EPSILON)
			return null;
		double t = dot(p[0] - o[0], p[1] - o[1], p[2] - o[2], n[0], n[1], n[2]) / denom;
		return new DoublePoint3(o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2]);
	}

	// Where the line from origin along direction meets the plane through planePoint with the
	// given normal (the callers pass an axis as both: the point of the axis at the level of
	// planePoint); null when they are parallel.
	public static DoublePoint3 lineIntersection(Object origin, Object direction, Object planePoint, Object planeNormal) {
		return intersectPlane(origin, direction, planePoint, planeNormal);
	}

	public static double dot2(Object a, Object b) {
		double[] u = xy(a), v = xy(b);
		return u[0] * v[0] + u[1] * v[1];
	}

	public static double dot3(Object a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		return dot(u[0], u[1], u[2], v[0], v[1], v[2]);
	}

	public static DoubleVector3 crossVectors(Object a, Object b) {
		return cross(a, b);
	}

	// Unit vector from a towards b; the zero vector when they coincide.
	public static DoubleVector3 directionBetween(Object a, Object b) {
		DoubleVector3 d = subtract(b, a);
		if (d.length() > EPSILON)
			d.normalize();
		return d;
	}

	// The point at the given distance from a on the way to b.
	public static DoublePoint3 pointTowards(Object a, Object b, double distance) {
		return offsetPoint(a, directionBetween(a, b), distance);
	}

	public static DoublePoint3 pointAt(Object point, Object direction, double distance) {
		return offsetPoint(point, direction, distance);
	}

	public static DoublePoint3 moveAlong(Object point, Object direction, double distance) {
		return offsetPoint(point, direction, distance);
	}

	// Angle in radians between two vectors, 0 when either has no length.
	public static double angleBetween(Object a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		double lu = Math.sqrt(dot(u[0], u[1], u[2], u[0], u[1], u[2]));
		double lv = Math.sqrt(dot(v[0], v[1], v[2], v[0], v[1], v[2]));
		if (lu < EPSILON || lv < EPSILON)
			return 0.0;
		double c = dot(u[0], u[1], u[2], v[0], v[1], v[2]) / (lu * lv);
		return Math.acos(Math.max(-1.0, Math.min(1.0, c)));
	}

	// Whether two directions lie within angleTolerance (radians) of each other; with
	// allowOpposite, opposite directions count as parallel too.
	public static boolean areParallel(Object a, Object b, double angleTolerance, boolean allowOpposite) {
		double angle = angleBetween(a, b);
		return angle <= angleTolerance || (allowOpposite && Math.PI - angle <= angleTolerance);
	}

	public static boolean areParallel(double ax, double ay, double az, double bx, double by, double bz,
			double angleTolerance, boolean allowOpposite) {
		return areParallel(new double[] { ax, ay, az }, new double[] { bx, by, bz }, angleTolerance, allowOpposite);
	}

	public static boolean isAligned(Object a, Object b, double angleTolerance, boolean allowOpposite) {
		return areParallel(a, b, angleTolerance, allowOpposite);
	}

	// Signed length of (point - origin) along the direction.
	public static double projectionLength(Object point, Object origin, Object direction) {
		double[] p = xyz(point), o = xyz(origin), d = xyz(direction);
		double len = Math.sqrt(dot(d[0], d[1], d[2], d[0], d[1], d[2]));
		if (len < EPSILON)
			return 0.0;
		return dot(p[0] - o[0], p[1] - o[1], p[2] - o[2], d[0], d[1], d[2]) / len;
	}

	// The point of the first line nearest to the second line; null when they are parallel.
	public static DoublePoint3 closestPoint(Object origin1, Object direction1, Object origin2, Object direction2) {
		double[] p = xyz(origin1), u = xyz(direction1), q = xyz(origin2), v = xyz(direction2);
		double[] w = { p[0] - q[0], p[1] - q[1], p[2] - q[2] };
		double a = dot(u[0], u[1], u[2], u[0], u[1], u[2]);
		double b = dot(u[0], u[1], u[2], v[0], v[1], v[2]);
		double c = dot(v[0], v[1], v[2], v[0], v[1], v[2]);
		double d = dot(u[0], u[1], u[2], w[0], w[1], w[2]);
		double e = dot(v[0], v[1], v[2], w[0], w[1], w[2]);
		double denom = a * c - b * b;
		if (Math.abs(denom) < EPSILON)
			return null;
		double s = (b * e - c * d) / denom;
		return new DoublePoint3(p[0] + s * u[0], p[1] + s * u[1], p[2] + s * u[2]);
	}

	public static DoublePoint3 closestPoint(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		return intersect(origin1, direction1, origin2, direction2, forwardOnly);
	}

	// Where two lines meet (the point of the first nearest to the second); null when they are
	// parallel or, with forwardOnly, when the meeting point lies behind either origin.
	public static DoublePoint3 intersect(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		DoublePoint3 hit = closestPoint(origin1, direction1, origin2, direction2);
		if (hit == null || !forwardOnly)
			return hit;
		if (projectionLength(hit, origin1, direction1) < 0 || projectionLength(hit, origin2, direction2) < 0)
			return null;
		return hit;
	}

	// Where the ray from rayOrigin along rayDirection meets the plane; null when it runs
	// parallel to the plane or points away from it.
	public static DoublePoint3 intersectRayPlane(Object planePoint, Object planeNormal, Object rayOrigin, Object rayDirection) {
		DoublePoint3 hit = intersectPlane(rayOrigin, rayDirection, planePoint, planeNormal);
		if (hit == null || projectionLength(hit, rayOrigin, rayDirection) < 0)
			return null;
		return hit;
	}

	static double[] xy(Object o) {
		if (o instanceof org.jogamp.vecmath.Tuple2d t)
			return new double[] { t.x, t.y };
		if (o instanceof org.jogamp.vecmath.Tuple2f t)
			return new double[] { t.x, t.y };
		if (o instanceof java.awt.geom.Point2D p)
			return new double[] { p.getX(), p.getY() };
		double[] r = xyz(o);
		return new double[] { r[0], r[1] };
	}
	// Where the line from o along d meets the plane through q with normal n; null when parallel.
	static double[] linePlane(Object o, Object d, Object q, Object n) {
		DoublePoint3 hit = intersectPlane(o, d, q, n);
		return hit == null ? null : new double[] { hit.x, hit.y, hit.z };
	}

	// The point projected straight onto the plane through q with normal n.
	static double[] ontoPlane(Object point, Object q, Object n) {
		double[] p = xyz(point), o = xyz(q), m = xyz(n);
		double len2 = dot(m[0], m[1], m[2], m[0], m[1], m[2]);
		if (len2 < EPSILON)
			return p;
		double t = dot(p[0] - o[0], p[1] - o[1], p[2] - o[2], m[0], m[1], m[2]) / len2;
		return new double[] { p[0] - t * m[0], p[1] - t * m[1], p[2] - t * m[2] };
	}

	// The point projected onto the line through origin along direction.
	static double[] ontoLine(Object point, Object origin, Object direction) {
		double[] p = xyz(point), o = xyz(origin), d = xyz(direction);
		double len2 = dot(d[0], d[1], d[2], d[0], d[1], d[2]);
		if (len2 < EPSILON)
			return o;
		double t = dot(p[0] - o[0], p[1] - o[1], p[2] - o[2], d[0], d[1], d[2]) / len2;
		return new double[] { o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2] };
	}

	// Where the line from eye through point meets the plane through q with normal n.
	static double[] central(Object point, Object q, Object n, Object eye) {
		double[] p = xyz(point), e = xyz(eye);
		return linePlane(e, new double[] { p[0] - e[0], p[1] - e[1], p[2] - e[2] }, q, n);
	}

	static double[] unitCross(Object a, Object b) {
		DoubleVector3 c = cross(a, b);
		if (c.length() > EPSILON)
			c.normalize();
		return new double[] { c.x, c.y, c.z };
	}

	// How far end lies from the axis through start.
	public static double axisDeviation(double sx, double sy, double sz, double ex, double ey, double ez, double ax, double ay, double az) {
		return distanceToLine(ex, ey, ez, sx, sy, sz, ax, ay, az);
	}

	public static DoublePoint3 axisLineIntersection(Object origin, Object axis, Object planePoint, Object planeNormal) {
		return intersectPlane(origin, axis, planePoint, planeNormal);
	}

	public static DoublePoint3 planeIntersection(Object origin, Object direction, Object planePoint, Object planeNormal) {
		return intersectPlane(origin, direction, planePoint, planeNormal);
	}

	public static DoublePoint3 planeOffset(Object origin, Object direction, Object planePoint, Object planeNormal) {
		return intersectPlane(origin, direction, planePoint, planeNormal);
	}

	public static DoublePoint3 projectOntoPlane(Object origin, Object direction, Object planePoint, Object planeNormal) {
		return intersectPlane(origin, direction, planePoint, planeNormal);
	}

	public static DoublePoint3 planeIntersect(double px, double py, double pz, double nx, double ny, double nz, double ox, double oy, double oz, double dx, double dy, double dz) {
		return intersectPlane(new double[] { ox, oy, oz }, new double[] { dx, dy, dz }, new double[] { px, py, pz }, new double[] { nx, ny, nz });
	}

	public static geometry2.DoublePoint3 closestAxisPoint(Object origin, Object axis, Object planePoint, Object planeNormal) {
		double[] r = linePlane(origin, axis, planePoint, planeNormal);
		return r == null ? null : new geometry2.DoublePoint3(r[0], r[1], r[2]);
	}

	public static geometry2.DoublePoint3 closestLinePoint(Object origin, Object axis, Object planePoint, Object planeNormal) {
		return closestAxisPoint(origin, axis, planePoint, planeNormal);
	}

	public static geometry2.DoublePoint3 closestPointToLine(Object origin, Object axis, Object planePoint, Object planeNormal) {
		return closestAxisPoint(origin, axis, planePoint, planeNormal);
	}

	public static geom.DoublePoint snapToPlane(Object origin, Object axis, Object planePoint, Object planeNormal) {
		double[] r = linePlane(origin, axis, planePoint, planeNormal);
		return r == null ? null : new geom.DoublePoint(r[0], r[1], r[2]);
	}

	public static geom.DoublePoint alignToPlane(Object origin, Object axis, Object planePoint, Object planeNormal) {
		return snapToPlane(origin, axis, planePoint, planeNormal);
	}

	public static geom.DoublePoint intersectLinePlane(Object origin, Object direction, Object planePoint, Object planeNormal) {
		return snapToPlane(origin, direction, planePoint, planeNormal);
	}

	// The point of the first line nearest to the second.
	public static geom.Point32 intersectRay(Object origin1, Object direction1, Object origin2, Object direction2) {
		DoublePoint3 hit = closestPoint(origin1, direction1, origin2, direction2);
		return hit == null ? null : new geom.Point32(hit.x, hit.y, hit.z);
	}

	// The point projected onto the line through origin along direction.
	public static DoublePoint3 projectOntoLine(DoublePoint3 point, FloatPoint3 origin, Object direction, boolean clamp) {
		return new DoublePoint3(ontoLine(point, origin, direction));
	}

	public static geometry2.DoublePoint3 projectOntoLine(geometry2.DoublePoint3 point, geometry2.FloatPoint3 origin, Object direction, boolean clamp) {
		double[] r = ontoLine(point, origin, direction);
		return new geometry2.DoublePoint3(r[0], r[1], r[2]);
	}

	public static geom.DoublePoint projectOnLine(Object point, Object origin, Object direction, boolean clamp) {
		double[] r = ontoLine(point, origin, direction);
		return new geom.DoublePoint(r[0], r[1], r[2]);
	}

	public static DoublePoint3 projectPoint(DoublePoint3 point, Object origin, Object direction, boolean clamp) {
		return new DoublePoint3(ontoLine(point, origin, direction));
	}

	public static geometry.Point32 projectPoint(geometry.Point32 point, Object origin, Object direction, boolean clamp) {
		double[] r = ontoLine(point, origin, direction);
		return new geometry.Point32(r[0], r[1], r[2]);
	}

	// point projected onto the plane through planePoint (the second argument's plane) with the given normal.
	public static FloatPoint3 projectOntoPlane(FloatPoint3 planePoint, FloatPoint3 point, Object normal, boolean clamp) {
		double[] r = ontoPlane(point, planePoint, normal);
		return new FloatPoint3((float) r[0], (float) r[1], (float) r[2]);
	}

	public static geometry2.FloatPoint3 projectOntoPlane(geometry2.FloatPoint3 planePoint, geometry2.FloatPoint3 point, Object normal, boolean clamp) {
		double[] r = ontoPlane(point, planePoint, normal);
		return new geometry2.FloatPoint3((float) r[0], (float) r[1], (float) r[2]);
	}

	public static geometry.Point3f projectOnPlane(Object planePoint, Object point, Object normal, boolean clamp) {
		double[] r = ontoPlane(point, planePoint, normal);
		return new geometry.Point3f((float) r[0], (float) r[1], (float) r[2]);
	}

	public static geom.FloatPoint projectOnAxis(Object planePoint, Object point, Object normal, boolean clamp) {
		double[] r = ontoPlane(point, planePoint, normal);
		return new geom.FloatPoint((float) r[0], (float) r[1], (float) r[2]);
	}

	public static geom.Point32 projectOnto(Object point, Object planePoint, Object normal, boolean clamp) {
		double[] r = ontoPlane(point, planePoint, normal);
		return new geom.Point32(r[0], r[1], r[2]);
	}

	// The vector projected onto the plane with the given normal, unit length with normalize.
	public static geometry.Vector3 projectOntoPlane(Object vector, Object normal, boolean normalize) {
		geometry.Vector3 v = new geometry.Vector3(ontoPlane(vector, new double[3], normal));
		if (normalize && v.length() > EPSILON)
			v.normalize();
		return v;
	}

	// Where the line through point along direction meets the plane through origin with the given
	// normal; null when the line runs parallel to the plane.
	public static DoublePoint3 projectPoint(Object origin, Object normal, Object point, Object direction) {
		return intersectPlane(point, direction, origin, normal);
	}

	// The point projected onto the plane through the origin with the given normal.
	public static DoublePoint3 projectPoint(Object point, Object normal) {
		return new DoublePoint3(ontoPlane(point, new double[3], normal));
	}

	// Where the line from eye through point meets the plane through planePoint with the given normal.
	public static DoublePoint3 projectOnPlane(Object point, Object planePoint, Object normal, Object eye) {
		double[] r = central(point, planePoint, normal, eye);
		return r == null ? null : new DoublePoint3(r);
	}

	public static DoublePoint3 project(DoublePoint3 point, Object planePoint, Object normal, DoublePoint3 eye) {
		return projectOnPlane(point, planePoint, normal, eye);
	}

	// The point's coordinate along the axis.
	public static double project(FloatPoint3 point, DoubleVector3 axis) {
		return dot(point, axis);
	}

	public static geom.Point32 project(geometry.Point32 point, Object planePoint, Object normal, Object eye) {
		double[] r = central(point, planePoint, normal, eye);
		return r == null ? null : new geom.Point32(r[0], r[1], r[2]);
	}

	// b - a, or null when the two coincide.
	public static geom.Vector3 offsetBetween(Object a, Object b) {
		double[] u = xyz(a), v = xyz(b);
		geom.Vector3 d = new geom.Vector3(v[0] - u[0], v[1] - u[1], v[2] - u[2]);
		return d.length() < EPSILON ? null : d;
	}

	public static Scratch displacement(Object from, Object to) {
		double[] u = xyz(from), v = xyz(to);
		return new Scratch((float) (v[0] - u[0]), (float) (v[1] - u[1]), (float) (v[2] - u[2]));
	}

	// Unit vector from a to b; null when they coincide.
	public static Scratch normalCross(Object a, Object b) {
		Scratch d = displacement(a, b);
		if (d.length() < EPSILON)
			return null;
		d.normalize();
		return d;
	}

	public static FloatPoint3 midpointFloat(Object a, Object b) {
		return new FloatPoint3(midpoint(a, b));
	}

	public static FloatPoint3 transform(Object point, Object translation) {
		double[] p = xyz(point), t = xyz(translation);
		return new FloatPoint3((float) (p[0] + t[0]), (float) (p[1] + t[1]), (float) (p[2] + t[2]));
	}

	public static DoubleVector3 toDirection(Object from, Object to) {
		return directionBetween(from, to);
	}

	public static double pointDistance(double ax, double ay, double az, double bx, double by, double bz) {
		return distance(ax, ay, az, bx, by, bz);
	}

	public static double pointPlaneDistance(double px, double py, double pz, double ox, double oy, double oz, double nx, double ny, double nz) {
		return distanceToPlane(px, py, pz, ox, oy, oz, nx, ny, nz);
	}

	public static double length(Object v) {
		double[] u = xyz(v);
		return Math.sqrt(dot(u[0], u[1], u[2], u[0], u[1], u[2]));
	}

	public static void setLength(Tuple3d v, double length) {
		double l = Math.sqrt(v.x * v.x + v.y * v.y + v.z * v.z);
		if (l > EPSILON)
			v.scale(length / l);
	}

	// Whether the angle between a and b has a cosine of at least minCos (either sign with allowOpposite).
	public static boolean withinAngle(Object a, Object b, double minCos, boolean allowOpposite) {
		double c = Math.cos(angleBetween(a, b));
		return c >= minCos || (allowOpposite && -c >= minCos);
	}

	public static geom.Vector3 crossDirection(Object a, Object b) {
		return new geom.Vector3(cross(a, b));
	}

	// Unit vector across a and b.
	public static geometry2.DoubleVector3 perpendicular(geometry2.FloatVector3 a, Object b) {
		double[] r = unitCross(a, b);
		return new geometry2.DoubleVector3(r[0], r[1], r[2]);
	}

	public static geometry.Vector3 perpendicular(Object a, Object b) {
		return new geometry.Vector3(unitCross(a, b));
	}

	// The coordinate axis an axis property stands for (CoordinateSystemType's, as MatrixAxisEditor maps them); null for
	// any other property.
	public static CoordinateAxis axisOf(PropertyKey property) {
		CoordinateSystemType type = property.get(CoordinateSystemType.class);
		if (type == null)
			return null;
		return type == CoordinateSystemType.CS_AXISX ? CoordinateAxis.X
				: type == CoordinateSystemType.CS_AXISY ? CoordinateAxis.Y : CoordinateAxis.Z;
	}

	// Whether the direction stays close to the other: the cosine of the angle between them is at least minDot (either
	// sense counting when bothSenses is set; GUESS for the flag).
	public static boolean isClose(Object direction, Object other, double minDot, boolean bothSenses) {
		double[] a = xyz(direction), b = xyz(other);
		double len = Math.sqrt(dot(a[0], a[1], a[2], a[0], a[1], a[2]) * dot(b[0], b[1], b[2], b[0], b[1], b[2]));
		if (len < EPSILON)
			return false;
		double cos = dot(a[0], a[1], a[2], b[0], b[1], b[2]) / len;
		return (bothSenses ? Math.abs(cos) : cos) >= minDot;
	}

	// The part of v at right angles to the normal.
	public static geometry.Vector3 perpendicularTo(Object normal, Object v) {
		return new geometry.Vector3(ontoPlane(v, new double[3], normal));
	}

	// The point turned about the pivot by the rotation that takes the first direction onto the second.
	public static DoublePoint3 applyMatrix(double x, double y, double z, double fromX, double fromY, double fromZ,
			double toX, double toY, double toZ, double pivotX, double pivotY, double pivotZ) {
		DoublePoint3 result = new DoublePoint3();
		geom.VectorMath.changeBasis(x, y, z, fromX, fromY, fromZ, toX, toY, toZ, pivotX, pivotY, pivotZ, result);
		return result;
	}

	public static geometry.Interval centerOf(org.jogamp.vecmath.Tuple2d a, org.jogamp.vecmath.Tuple2d b) {
		return new geometry.Interval((a.x + b.x) / 2, (a.y + b.y) / 2);
	}

	public static geom.Coefficient origin() {
		return new geom.Coefficient(0, 0, 0);
	}

	public static geom.Direction3f defaultDirection() {
		return new geom.Direction3f(0, 0, 1);
	}

	public static geometry.FloatVector3 groundNormal() {
		return new geometry.FloatVector3(up());
	}

	// The view transform of a camera at eye looking along forward with the given up.
	public static DoubleMatrix4 lookAt(Object eye, Object up, Object forward) {
		double[] e = xyz(eye);
		DoubleVector3 f = new DoubleVector3(xyz(forward));
		f.normalize();
		DoubleVector3 s = cross(f, up);
		s.normalize();
		DoubleVector3 u = cross(s, f);
		DoubleMatrix4 m = new DoubleMatrix4();
		m.setRow(0, s.x, s.y, s.z, -(s.x * e[0] + s.y * e[1] + s.z * e[2]));
		m.setRow(1, u.x, u.y, u.z, -(u.x * e[0] + u.y * e[1] + u.z * e[2]));
		m.setRow(2, -f.x, -f.y, -f.z, f.x * e[0] + f.y * e[1] + f.z * e[2]);
		m.setRow(3, 0, 0, 0, 1);
		return m;
	}

	// The point of the second line nearest to the first.
	public static DoublePoint3 intersectEdge(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		return intersect(origin2, direction2, origin1, direction1, forwardOnly);
	}

	// How far along the line from p in direction d (in units of |d|) it meets the plane through a
	// with normal n; the meeting point goes into out.
	public static double closestApproach(double ax, double ay, double az, double nx, double ny, double nz, double px, double py, double pz, double dx, double dy, double dz, DoublePoint3 out) {
		double denom = dx * nx + dy * ny + dz * nz;
		if (Math.abs(denom) < EPSILON)
			return Double.POSITIVE_INFINITY;
		double t = ((ax - px) * nx + (ay - py) * ny + (az - pz) * nz) / denom;
		out.set(px + t * dx, py + t * dy, pz + t * dz);
		return t * Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	public static Scratch scaled(Object v, float factor) {
		double[] u = xyz(v);
		return new Scratch((float) (u[0] * factor), (float) (u[1] * factor), (float) (u[2] * factor));
	}

	public static FloatPoint3 copy(FloatPoint3 target, Object source) {
		double[] u = xyz(source);
		target.set((float) u[0], (float) u[1], (float) u[2]);
		return target;
	}

	// The middle of the diagonal from a to b.
	public static FloatPoint3 diagonal(Object a, Object b) {
		return midpointFloat(a, b);
	}

	public static Scratch scratchA() {
		return new Scratch(1, 0, 0);
	}

	public static Scratch scratchB() {
		return new Scratch(0, 1, 0);
	}

	public static DoubleVector3 defaultUpVector() {
		return up();
	}

	public static DoubleVector3 referenceAxis() {
		return up();
	}
	public static double projectLength(double ax, double ay, double az, double nx, double ny, double nz, double px, double py, double pz, double dx, double dy, double dz, DoublePoint3 out) {
		return closestApproach(ax, ay, az, nx, ny, nz, px, py, pz, dx, dy, dz, out);
	}

	public static double projectLength(double ax, double ay, double az, double nx, double ny, double nz, double px, double py, double pz, double dx, double dy, double dz, geometry2.DoublePoint3 out) {
		DoublePoint3 hit = new DoublePoint3();
		double t = closestApproach(ax, ay, az, nx, ny, nz, px, py, pz, dx, dy, dz, hit);
		out.set(hit);
		return t;
	}

	public static double distanceAlong(Object point, Object origin, Object direction) {
		return projectionLength(point, origin, direction);
	}

	public static double projectDistance(Object point, Object origin, Object direction) {
		return projectionLength(point, origin, direction);
	}

	public static double squaredDistance(Object a, Object b) {
		return distanceSquared(a, b);
	}

	public static double planeDistance(double px, double py, double pz, double ox, double oy, double oz, double nx, double ny, double nz) {
		return distanceToPlane(px, py, pz, ox, oy, oz, nx, ny, nz);
	}

	public static double distanceTo(Object point, Object planePoint, Object normal) {
		return Math.abs(distanceToPlane(point, planePoint, normal));
	}

	public static double projection(Object point, Object axis) {
		return dot3(point, axis);
	}

	public static double dot2D(Object a, Object b) {
		return dot2(a, b);
	}

	// Unit vector from start to end.
	public static geom.Vector3 unitVector(geom.ComplexCoordinate start, geom.ComplexCoordinate end) {
		return new geom.Vector3(directionBetween(start, end));
	}

	public static geom.Vector3 delta(Object from, Object to) {
		return new geom.Vector3(subtract(to, from));
	}

	public static boolean isParallel(Object a, Object b, double angleTolerance, boolean allowOpposite) {
		return areParallel(a, b, angleTolerance, allowOpposite);
	}

	public static boolean isEquivalent(Object a, Object b, double angleTolerance, boolean allowOpposite) {
		return areParallel(a, b, angleTolerance, allowOpposite);
	}

	public static boolean isSimilar(Object a, Object b, double angleTolerance, boolean allowOpposite) {
		return areParallel(a, b, angleTolerance, allowOpposite);
	}

	public static boolean isWithinAngle(Object a, Object b, double minCos, boolean allowOpposite) {
		return withinAngle(a, b, minCos, allowOpposite);
	}

	// The point of the first line nearest to the second.
	public static geometry2.DoublePoint3 intersectLines(geometry2.FloatPoint3 origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		DoublePoint3 hit = intersect(origin1, direction1, origin2, direction2, forwardOnly);
		return hit == null ? null : new geometry2.DoublePoint3(hit.x, hit.y, hit.z);
	}

	public static geom.Point32 intersectLines(geom.Point33 origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		DoublePoint3 hit = intersect(origin1, direction1, origin2, direction2, forwardOnly);
		return hit == null ? null : new geom.Point32(hit.x, hit.y, hit.z);
	}

	public static geometry2.DoublePoint3 intersectLinesAt(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		DoublePoint3 hit = intersect(origin1, direction1, origin2, direction2, forwardOnly);
		return hit == null ? null : new geometry2.DoublePoint3(hit.x, hit.y, hit.z);
	}

	public static geometry2.DoublePoint3 closestPointOnLine(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		return intersectLinesAt(origin1, direction1, origin2, direction2, forwardOnly);
	}

	public static geometry.Point32 intersectRays(Object origin1, Object direction1, Object origin2, Object direction2, boolean forwardOnly) {
		DoublePoint3 hit = intersect(origin1, direction1, origin2, direction2, forwardOnly);
		return hit == null ? null : new geometry.Point32(hit.x, hit.y, hit.z);
	}

	public static geometry2.DoublePoint3 sample(Object point, Object direction, double distance) {
		DoublePoint3 p = offsetPoint(point, direction, distance);
		return new geometry2.DoublePoint3(p.x, p.y, p.z);
	}

	public static geom.Point33 offsetAlong(geom.Point33 point, Object direction, double distance) {
		return new geom.Point33(offsetPoint(point, direction, distance));
	}

	public static geometry.Geometry2 offsetAlong(Object point, Object direction, double distance) {
		return new geometry.Geometry2(offsetPoint(point, direction, distance));
	}

	public static geom.Point33 offsetBy(Object point, Object direction, double distance) {
		return new geom.Point33(offsetPoint(point, direction, distance));
	}

	public static geometry.Point32 plus(Object point, Object vector) {
		double[] p = xyz(point), v = xyz(vector);
		return new geometry.Point32(p[0] + v[0], p[1] + v[1], p[2] + v[2]);
	}

	public static geometry.Point32 minus(Object point, Object vector) {
		double[] p = xyz(point), v = xyz(vector);
		return new geometry.Point32(p[0] - v[0], p[1] - v[1], p[2] - v[2]);
	}

	public static geometry.Vector3 toVector(Object from, Object to) {
		return new geometry.Vector3(subtract(to, from));
	}

	// a value's x, y and z as a vector (FieldEditorPanel's vector value); GUESS: the zero vector for none
	public static geometry.Vector3 toVector(Object value) {
		if (value == null)
			return new geometry.Vector3();
		double[] v = xyz(value);
		return new geometry.Vector3(v[0], v[1], v[2]);
	}

	// the point moved as the origin moves onto the found point (SolidShape aligns its control points to the edge a candidate
	// found); none without a found point. GUESS: the direction (the found point again at the one caller) is not read
	public static geometry.Point32 alignPoint(Object origin, Object point, Object p, Object direction) {
		if (origin == null || point == null || p == null)
			return null;
		return plus(p, subtract(point, origin));
	}

	// the first point moved by the offset from the second to the third (MergeCommand: the document's place shifted as the
	// merged rectangle's corner maps onto its geometry). GUESS, the flag is not read
	public static geometry.Geometry2 combine(geometry.Geometry2 a, geometry.Geometry2 b, geometry.Geometry2 c, boolean flag) {
		return new geometry.Geometry2(plus(a, subtract(c, b)));
	}

	public static geometry.FloatVector3 floatDifference(Object a, Object b) {
		return new geometry.FloatVector3(subtract(a, b));
	}

	public static geometry2.FloatVector3 scale(geometry2.FloatVector3 v, float factor) {
		v.scale(factor);
		return v;
	}

	public static void subtractInPlace(Tuple3d a, Tuple3d b) {
		a.sub(b);
	}

	public static geometry2.DoubleVector3 unitDirection(Object from, Object to) {
		return new geometry2.DoubleVector3(directionBetween(from, to));
	}

	public static geometry.Vector3 getDefaultUp() {
		return new geometry.Vector3(up());
	}

	// Each component of a unit vector halfway between two axes.
	public static final double diagonalComponent = Math.sqrt(0.5);
	public static geom.Point32 transformPoint(Object origin, Object direction, Object planePoint, Object planeNormal) {
		double[] r = linePlane(origin, direction, planePoint, planeNormal);
		return r == null ? null : new geom.Point32(r[0], r[1], r[2]);
	}

	public static geometry.Point32 reflect(Object origin, Object direction, Object planePoint, Object planeNormal) {
		double[] r = linePlane(origin, direction, planePoint, planeNormal);
		return r == null ? null : new geometry.Point32(r[0], r[1], r[2]);
	}

	public static geom.Direction3f firstDirection() {
		return new geom.Direction3f(1, 0, 0);
	}

	public static geom.Direction3f secondDirection() {
		return new geom.Direction3f(0, 1, 0);
	}

	public static geometry.FloatVector3 firstAxis() {
		return new geometry.FloatVector3(1, 0, 0);
	}

	public static geometry.FloatVector3 secondAxis() {
		return new geometry.FloatVector3(0, 1, 0);
	}

	// a length in metres, rounded to the millimetre
	public static double round(double metres) {
		return Math.round(metres * 1000.0) / 1000.0;
	}

	public static double roundDouble(double metres) {
		return round(metres);
	}

	// metres to millimetres
	public static double convertLength(double metres) {
		return metres * 1000.0;
	}
	public static geometry.FloatVector3 primaryAxis() {
		return firstAxis();
	}

	public static geometry.FloatVector3 secondaryAxis() {
		return secondAxis();
	}

	// the normal of a flat face lying in the ground plane (the scene is y-up); a new vector on each call
	public static Scratch unitNormal() {
		return upVector();
	}

	// a + t * (b - a): a at t = 0, b at t = 1
	public static geom.Point32 interpolate(geom.Point32 a, geom.Point32 b, int t) {
		return new geom.Point32(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z));
	}

	// the elevation of a direction above the ground plane (the scene is y-up), in radians
	public static float angleOf(Object direction) {
		double[] d = xyz(direction);
		return (float) Math.atan2(d[1], Math.sqrt(d[0] * d[0] + d[2] * d[2]));
	}

	// the point one direction vector along the ray from origin
	public static DoublePoint3 pointOnRay(DoublePoint3 origin, DoubleVector3 direction) {
		return new DoublePoint3(origin.x + direction.x, origin.y + direction.y, origin.z + direction.z);
	}
}
