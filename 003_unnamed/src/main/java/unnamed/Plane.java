package unnamed;

import geom.ComplexCoordinate;
import geom.DataBundle;
import geom.Direction3f;
import geom.Point3;
import geom.Point32;
import geom.Point33;
import geom.Transform;
import geom.Tuple3;
import geom.Vector3;
import geom.Vector5;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

// a frame in space: an origin and three orthonormal axes, the third being the plane's normal
public class Plane {
	/**
	 * Lengths at or below this count as zero: such vectors are not normalized, and such normals
	 * are ignored.
	 */
	private static final double EPS = 1e-12;

	/**
	 * Starts as the world frame, at zero with the axes along x, y and z; the axes are meant to
	 * stay unit length and square to each other, which prepare restores.
	 */
	private final Point3d origin = new Point3d();
	private final Vector3d axisX = new Vector3d(1, 0, 0);
	private final Vector3d axisY = new Vector3d(0, 1, 0);
	private final Vector3d axisZ = new Vector3d(0, 0, 1);

	// each axis read as itself; a fresh array the caller may reorder
	public static CoordinateRole[] defaultRoles() {
		return CoordinateRole.values();
	}

	public Plane() {
	}

	public Plane(Plane other) {
		copyFrom(other);
	}

	// the plane through the point, square to the normal
	public Plane(Tuple3d origin, Tuple3d normal) {
		setOrigin(origin);
		// With keepAxis false the first axis is any axis square to the normal, chosen by
		// perpendicular; a zero normal keeps the default frame.
		setNormal(normal, false);
	}

	public void copyFrom(Plane other) {
		origin.set(other.origin);
		axisX.set(other.axisX);
		axisY.set(other.axisY);
		axisZ.set(other.axisZ);
	}

	public void set(Plane other) {
		copyFrom(other);
	}

	public Point32 getOrigin() {
		// A new point, so callers cannot move the frame through the result.
		return new Point32(origin);
	}

	public Point32 getCenter() {
		return getOrigin();
	}

	public void setOrigin(Tuple3d p) {
		origin.set(p);
	}

	public void setOrigin(Tuple3f p) {
		origin.set(p.x, p.y, p.z);
	}

	public Direction3f getAxisX() {
		return new Direction3f(axisX);
	}

	public Direction3f getAxisY() {
		return new Direction3f(axisY);
	}

	public Direction3f getAxisZ() {
		return new Direction3f(axisZ);
	}

	public Direction3f getZAxis() {
		return getAxisZ();
	}

	public Direction3f getNormal() {
		return getAxisZ();
	}

	/**
	 * Sets the first two axes; the normal is their cross product. With orthogonalize the second
	 * axis is rebuilt square to the first.
	 */
	public void setAxes(Tuple3d first, Tuple3d second, boolean normalize, boolean orthogonalize) {
		// z comes from the unchanged inputs. With orthogonalize, y is rebuilt as z × x; for
		// example, x (2,0,0) and y (1,1,0) give z (0,0,2) and then y (0,4,0) before any
		// normalizing.
		Vector3d x = new Vector3d(first);
		Vector3d y = new Vector3d(second);
		Vector3d z = new Vector3d();
		z.cross(x, y);
		// Without orthogonalize, y is kept as given and may not be square to x.
		if (orthogonalize) {
			y.cross(z, x);
		}
		assign(x, y, z, normalize);
	}

	public void setAxes(Tuple3f first, Tuple3f second, boolean normalize, boolean orthogonalize) {
		setAxes(new Vector3d(first), new Vector3d(second), normalize, orthogonalize);
	}

	/**
	 * Sets the first axis and the normal; the second axis is their cross product. With
	 * orthogonalize the first axis is rebuilt square to the normal.
	 */
	public void setFrame(Tuple3d first, Tuple3d normal, boolean normalize, boolean orthogonalize) {
		Vector3d x = new Vector3d(first);
		Vector3d z = new Vector3d(normal);
		Vector3d y = new Vector3d();
		// y = normal × first; with orthogonalize, x = y × normal, which lies in the plane.
		y.cross(z, x);
		if (orthogonalize) {
			x.cross(y, z);
		}
		assign(x, y, z, normalize);
	}

	public void setFrame(Tuple3f first, Tuple3f normal, boolean normalize, boolean orthogonalize) {
		setFrame(new Vector3d(first), new Vector3d(normal), normalize, orthogonalize);
	}

	/**
	 * Sets the normal. With keepAxis the first axis is the old one laid into the new plane,
	 * otherwise any axis square to the normal.
	 */
	public void setNormal(Tuple3d normal, boolean keepAxis) {
		Vector3d z = new Vector3d(normal);
		// A zero-length normal leaves the whole frame unchanged.
		if (z.length() < EPS) {
			return;
		}
		z.normalize();
		Vector3d x = new Vector3d(axisX);
		if (keepAxis) {
			// Removes the part of x along the new normal: x - (x·z) z.
			x.scaleAdd(-x.dot(z), z, x);
		}
		// When the old axis is parallel to the new normal nothing of it remains, so any
		// perpendicular is used.
		if (!keepAxis || x.length() < EPS) {
			x = perpendicular(z);
		}
		Vector3d y = new Vector3d();
		y.cross(z, x);
		assign(x, y, z, true);
	}

	public void setNormal(Tuple3f normal, boolean keepAxis) {
		setNormal(new Vector3d(normal), keepAxis);
	}

	public void setFromVector(Vector5 normal, boolean keepAxis) {
		setNormal(new Vector3d(normal.getXAsDouble(), normal.getYAsDouble(), normal.getZAsDouble()), keepAxis);
	}

	public void setFrame(Tuple3d normal, boolean keepAxis) {
		setNormal(normal, keepAxis);
	}

	public void setDirection(Tuple3d direction, boolean keepAxis) {
		setNormal(direction, keepAxis);
	}

	public void setDirection(Tuple3f direction, boolean keepAxis) {
		setNormal(direction, keepAxis);
	}

	public void flip() {
		// Negating two axes keeps the frame's handedness; the first axis and the origin stay.
		axisY.negate();
		axisZ.negate();
	}

	// the two unit axes square to the given direction; with flip the second one is turned around
	public static Vector3[] perpendicularAxes(Tuple3d direction, boolean flip) {
		Vector3d n = new Vector3d(direction);
		normalizeSafely(n);
		Vector3d first = perpendicular(n);
		Vector3d second = new Vector3d();
		second.cross(n, first);
		// Turning the second axis round gives a pair of the opposite handedness.
		if (flip) {
			second.negate();
		}
		return new Vector3[] { new Vector3(first), new Vector3(second) };
	}

	public Point32 getOriginPoint() {
		return getOrigin();
	}

	public Point33 getApex() {
		return new Point33(origin);
	}

	public void moveTo(Tuple3d p) {
		setOrigin(p);
	}

	public void setPoint(Tuple3d p) {
		setOrigin(p);
	}

	public Direction3f getAxis() {
		return getAxisX();
	}

	public Direction3f getXAxis() {
		return getAxisX();
	}

	public Direction3f getYAxis() {
		return getAxisY();
	}

	public Direction3f getUp() {
		return getAxisY();
	}

	public Direction3f getDirectionA() {
		return getAxisX();
	}

	public Direction3f getDirectionB() {
		return getAxisY();
	}

	public Direction3f getDirectionC() {
		return getAxisZ();
	}

	public Vector3 getAxisXd() {
		return new Vector3(axisX);
	}

	public Vector3 getAxisYd() {
		return new Vector3(axisY);
	}

	public Vector3 getAxisZd() {
		return new Vector3(axisZ);
	}

	public Vector3 getVectorA() {
		return getAxisXd();
	}

	public Vector3 getVectorB() {
		return getAxisYd();
	}

	public Vector3 getVectorC() {
		return getAxisZd();
	}

	public Vector3 uAxis() {
		return getAxisXd();
	}

	public Vector3 normal() {
		return getAxisZd();
	}

	public Vector3 getDirection() {
		return getAxisZd();
	}

	public Vector3 getFirstAxis() {
		return getAxisXd();
	}

	public Vector3 getSecondAxis() {
		return getAxisYd();
	}

	public Vector3 getNormalVector() {
		return getAxisZd();
	}

	public Vector3 toVector(double x, double y, double z) {
		return vectorAt(x, y, z);
	}

	public Vector3 toAxis(double x, double y, double z) {
		return vectorAt(x, y, z);
	}

	public void define(Tuple3d first, Tuple3d second, boolean normalize, boolean orthogonalize) {
		setAxes(first, second, normalize, orthogonalize);
	}

	public void setPlane(Tuple3d first, Tuple3d normal, boolean normalize, boolean orthogonalize) {
		setFrame(first, normal, normalize, orthogonalize);
	}

	/**
	 * Sets the normal and the up direction; the first axis is square to both. With orthogonalize
	 * the up direction is rebuilt square to the normal.
	 */
	public void orient(Tuple3d normal, Tuple3d up, boolean normalize, boolean orthogonalize) {
		Vector3d z = new Vector3d(normal);
		Vector3d y = new Vector3d(up);
		Vector3d x = new Vector3d();
		// x = up × normal; with orthogonalize, up becomes normal × x, square to both.
		x.cross(y, z);
		if (orthogonalize) {
			y.cross(z, x);
		}
		assign(x, y, z, normalize);
	}

	public void orient(Tuple3f normal, Tuple3f up, boolean normalize, boolean orthogonalize) {
		orient(new Vector3d(normal), new Vector3d(up), normalize, orthogonalize);
	}

	// makes the axes unit length and square to each other again, keeping the normal
	public void prepare() {
		// The normal goes first and keeps its direction; x loses its part along it, and y is
		// rebuilt from both.
		normalizeSafely(axisZ);
		axisX.scaleAdd(-axisX.dot(axisZ), axisZ, axisX);
		// When x is parallel to the normal nothing is left of it, so perpendicular supplies one.
		if (axisX.length() < EPS) {
			axisX.set(perpendicular(axisZ));
		}
		normalizeSafely(axisX);
		axisY.cross(axisZ, axisX);
	}

	public double localX(double x, double y, double z) {
		// The dot product with the axis gives the true coordinate only while the axes are unit
		// length and square.
		return (x - origin.x) * axisX.x + (y - origin.y) * axisX.y + (z - origin.z) * axisX.z;
	}

	public double localY(double x, double y, double z) {
		return (x - origin.x) * axisY.x + (y - origin.y) * axisY.y + (z - origin.z) * axisY.z;
	}

	public double localZ(double x, double y, double z) {
		return signedDistance(x, y, z);
	}

	// where a ray meets a side lying in the plane: the rectangle about the origin, width along the first axis and height
	// along the second; with frontOnly a ray running along the normal misses (as ShapeCollector.intersect)
	public Context intersectSide(Point32 start, Vector3 dir, boolean frontOnly, double width, float height) {
		// Negative when the ray runs against the normal. Near-parallel rays miss, and frontOnly
		// also rejects rays that meet the back.
		double denominator = axisZ.dot(dir);
		if (Math.abs(denominator) <= EPS || (frontOnly && denominator > 0)) {
			return null;
		}
		// The ray parameter at the plane; a negative t means the plane lies behind the start. A
		// start 5 above the plane with dir (0,0,-1) and normal (0,0,1) gives t 5.
		double t = -signedDistance(start) / denominator;
		if (t < 0) {
			return null;
		}
		double x = start.x + t * dir.x;
		double y = start.y + t * dir.y;
		double z = start.z + t * dir.z;
		// The side spans ±width/2 along the first axis and ±|height|/2 along the second, edges
		// included.
		if (Math.abs(localX(x, y, z)) > width / 2 || Math.abs(localY(x, y, z)) > Math.abs(height) / 2) {
			return null;
		}
		Context hit = new Context();
		hit.setPoint((float) x, (float) y, (float) z, 0);
		// getNormal gives a new object, so negating it here leaves the plane alone; the hit normal
		// faces back toward the ray's start.
		hit.normal = getNormal();
		if (denominator > 0) {
			hit.normal.negate();
		}
		return hit;
	}

	// the world coordinates of the point at u, v, w in the plane's own axes
	public double globalX(double u, double v, double w) {
		return origin.x + u * axisX.x + v * axisY.x + w * axisZ.x;
	}

	public double globalY(double u, double v, double w) {
		return origin.y + u * axisX.y + v * axisY.y + w * axisZ.y;
	}

	public double globalZ(double u, double v, double w) {
		return origin.z + u * axisX.z + v * axisY.z + w * axisZ.z;
	}

	public double localY(Tuple3d p) {
		return localY(p.x, p.y, p.z);
	}

	public double localX(Tuple3 p) {
		return localX(p.getXAsDouble(), p.getYAsDouble(), p.getZAsDouble());
	}

	public double projectU(double x, double y, double z) {
		return localX(x, y, z);
	}

	public double projectV(double x, double y, double z) {
		return localY(x, y, z);
	}

	public double projectX(Tuple3d p) {
		return localX(p.x, p.y, p.z);
	}

	public double projectX(Tuple3 p) {
		return localX(p.getXAsDouble(), p.getYAsDouble(), p.getZAsDouble());
	}

	public double projectY(Tuple3 p) {
		return localY(p.getXAsDouble(), p.getYAsDouble(), p.getZAsDouble());
	}

	public double projectZ(Tuple3 p) {
		return localZ(p.getXAsDouble(), p.getYAsDouble(), p.getZAsDouble());
	}

	public double projectY(Tuple3d p) {
		return localY(p.x, p.y, p.z);
	}

	public double projectZ(Tuple3d p) {
		return localZ(p.x, p.y, p.z);
	}

	public double projectX(double[] p) {
		return localX(p[0], p[1], p[2]);
	}

	public double projectY(double[] p) {
		return localY(p[0], p[1], p[2]);
	}

	public double depth(double[] p) {
		return signedDistance(p[0], p[1], p[2]);
	}

	public double alongFirstAxis(Tuple3d p) {
		return localX(p.x, p.y, p.z);
	}

	public double alongSecondAxis(Tuple3d p) {
		return localY(p.x, p.y, p.z);
	}

	public double alongNormal(Tuple3d p) {
		return signedDistance(p);
	}

	public double xOf(ComplexCoordinate p) {
		return localX(p.getXAsDouble(), p.getYAsDouble(), p.getZAsDouble());
	}

	public double yOf(Tuple3d p) {
		return localY(p);
	}

	public double heightOf(Tuple3d p) {
		return signedDistance(p);
	}

	public double depthOf(Tuple3d p) {
		return signedDistance(p);
	}

	public double projectPoint(Tuple3d p) {
		return signedDistance(p);
	}

	public double distanceTo(Tuple3d p) {
		return signedDistance(p);
	}

	public double distanceTo(double x, double y, double z) {
		return signedDistance(x, y, z);
	}

	public double evaluate(double x, double y, double z) {
		return signedDistance(x, y, z);
	}

	public double sideOf(double x, double y, double z) {
		return signedDistance(x, y, z);
	}

	public Point32 pointAt(double x, double y, double z) {
		return toGlobal(x, y, z);
	}

	public Point32 toWorld(double x, double y, double z) {
		return toGlobal(x, y, z);
	}

	public Point32 makePoint(double x, double y, int z) {
		return toGlobal(x, y, z);
	}

	public Vector3 toWorldVector(double x, double y, double z) {
		return vectorAt(x, y, z);
	}

	public Vector3 toLocalVector(double x, double y, double z) {
		// The inverse of vectorAt, a dot product with each axis; it holds only while the axes are
		// orthonormal.
		return new Vector3(x * axisX.x + y * axisX.y + z * axisX.z, x * axisY.x + y * axisY.y + z * axisY.z,
				x * axisZ.x + y * axisZ.y + z * axisZ.z);
	}

	// the corners of a width by height rectangle centered on the local point, in the plane
	public List<Point33> rectangle(double x, double y, double z, double width, double height) {
		List<Point33> corners = new ArrayList<>(4);
		// Corners run round in order: low/low, high/low, high/high, low/high along the first and
		// second axes.
		corners.add(new Point33(toGlobal(x - 0.5 * width, y - 0.5 * height, z)));
		corners.add(new Point33(toGlobal(x + 0.5 * width, y - 0.5 * height, z)));
		corners.add(new Point33(toGlobal(x + 0.5 * width, y + 0.5 * height, z)));
		corners.add(new Point33(toGlobal(x - 0.5 * width, y + 0.5 * height, z)));
		return corners;
	}

	public Point32 toGlobal(double x, double y, double z) {
		Point32 p = new Point32(origin);
		// The result is origin + x·axisX + y·axisY + z·axisZ; origin (1,0,0) with world axes and
		// local (2,3,0) gives (3,3,0).
		p.scaleAdd(x, axisX, p);
		p.scaleAdd(y, axisY, p);
		p.scaleAdd(z, axisZ, p);
		return p;
	}

	public Point32 localToGlobal(double x, double y, double z) {
		return toGlobal(x, y, z);
	}

	// a copy of the plane moved to the origin and turned to the normal, its first axis kept as near as it goes
	public Plane reoriented(Tuple3d newOrigin, Tuple3d newNormal) {
		Plane copy = new Plane(this);
		copy.setOrigin(newOrigin);
		// keepAxis true keeps the first axis as close to the old one as the new normal allows.
		copy.setNormal(newNormal, true);
		return copy;
	}

	// the origin and the first two axes as nine numbers; parse reads them back
	public String describe() {
		// Locale.ROOT keeps a dot as the decimal point whatever the default locale, so parse reads
		// the text back. The normal is not written, because parse rebuilds it from the two axes.
		return String.format(Locale.ROOT, "%s %s %s %s %s %s %s %s %s", origin.x, origin.y, origin.z,
				axisX.x, axisX.y, axisX.z, axisY.x, axisY.y, axisY.z);
	}

	// reads what describe writes: origin, first axis, second axis; the normal is their cross product
	public void parse(String text) {
		// Spaces, commas or semicolons separate the numbers, and anything after the ninth is
		// ignored; a bad number throws NumberFormatException.
		String[] parts = text.trim().split("[\\s,;]+");
		if (parts.length < 9) {
			throw new NumberFormatException(text);
		}
		double[] v = new double[9];
		for (int i = 0; i < 9; i++) {
			v[i] = Double.parseDouble(parts[i]);
		}
		origin.set(v[0], v[1], v[2]);
		// Normalized and orthogonalized on reading, so slightly skewed axes in the text still give
		// an orthonormal frame.
		setAxes(new Vector3d(v[3], v[4], v[5]), new Vector3d(v[6], v[7], v[8]), true, true);
	}

	public Point32 toOrigin(double x, double y, double z) {
		return toGlobal(x, y, z);
	}

	public Point33 fromLocal(float x, float y, float z) {
		return new Point33(toGlobal(x, y, z));
	}

	public Point32 toPoint(double x, double y, double z) {
		return toGlobal(x, y, z);
	}

	public Point32 mapPoint(Tuple3d local) {
		return toGlobal(local.x, local.y, local.z);
	}

	public Vector3 vectorAt(double x, double y, double z) {
		Vector3 v = new Vector3();
		v.scaleAdd(x, axisX, v);
		v.scaleAdd(y, axisY, v);
		v.scaleAdd(z, axisZ, v);
		return v;
	}

	public Point32 toLocal(Tuple3d world) {
		return toLocal(world.x, world.y, world.z);
	}

	public Point32 toLocal(double x, double y, double z) {
		return new Point32(localX(x, y, z), localY(x, y, z), localZ(x, y, z));
	}

	public double signedDistance(double x, double y, double z) {
		// Positive on the side the normal points to; the size is a true distance only while the
		// normal is unit length.
		return (x - origin.x) * axisZ.x + (y - origin.y) * axisZ.y + (z - origin.z) * axisZ.z;
	}

	public double signedDistance(Tuple3d p) {
		return signedDistance(p.x, p.y, p.z);
	}

	public double coordinateOf(Tuple3d p) {
		return signedDistance(p);
	}

	// the point's coordinates in the plane (along its x and y axes)
	public Point3 project(ComplexCoordinate p) {
		return new Point3(projectX(p), projectY(p));
	}

	public Point33 project(Point33 p) {
		// Drops the point along the normal onto the plane, computing in double and storing as
		// float.
		double d = signedDistance(p.x, p.y, p.z);
		return new Point33((float) (p.x - d * axisZ.x), (float) (p.y - d * axisZ.y), (float) (p.z - d * axisZ.z));
	}

	public Transform toTransform() {
		Transform t = new Transform();
		t.setIdentity();
		// The columns are the axes and the origin, so the matrix maps local coordinates to world
		// ones, as toGlobal does.
		t.setColumn(0, axisX.x, axisX.y, axisX.z, 0);
		t.setColumn(1, axisY.x, axisY.y, axisY.z, 0);
		t.setColumn(2, axisZ.x, axisZ.y, axisZ.z, 0);
		t.setColumn(3, origin.x, origin.y, origin.z, 1);
		return t;
	}

	public DataBundle toData() {
		return new DataBundle(toTransform());
	}

	/**
	 * Normalizing happens before storing; with normalize false the axes keep the lengths they were
	 * given.
	 */
	private void assign(Vector3d x, Vector3d y, Vector3d z, boolean normalize) {
		if (normalize) {
			normalizeSafely(x);
			normalizeSafely(y);
			normalizeSafely(z);
		}
		axisX.set(x);
		axisY.set(y);
		axisZ.set(z);
	}

	private static void normalizeSafely(Vector3d v) {
		// Vectors at or below EPS are left as they are rather than divided by a near-zero length.
		if (v.length() > EPS) {
			v.normalize();
		}
	}

	private static Vector3d perpendicular(Vector3d n) {
		// The helper must not lie near the normal or the cross product degenerates. x is the
		// helper unless the normal is close to it; for example, n (1,0,0) takes (0,1,0) and gives
		// (0,0,-1).
		Vector3d helper = Math.abs(n.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
		Vector3d x = new Vector3d();
		x.cross(helper, n);
		x.normalize();
		return x;
	}
}
