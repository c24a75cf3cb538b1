package unnamed;

import geometry.FloatVector3;
import geometry.Point32;
import geometry.Transform;
import geometry.Vector3;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

// A local coordinate frame: an origin and three axes; local (u, v, w) is origin + u X + v Y + w Z in the world.
public class Frame2 {

	/**
	 * Axes may have any length and need not be square; along and intersect allow other lengths,
	 * projectX and inverse are exact only for orthonormal axes.
	 */
	private final Vector3d origin = new Vector3d();
	private final Vector3d axisX = new Vector3d(1, 0, 0);
	private final Vector3d axisY = new Vector3d(0, 1, 0);
	private final Vector3d axisZ = new Vector3d(0, 0, 1);

	public Frame2() {
	}

	/**
	 * Copies values into this frame's own vectors, so later changes to either frame leave the
	 * other alone.
	 */
	public Frame2(Frame2 other) {
		origin.set(other.origin);
		axisX.set(other.axisX);
		axisY.set(other.axisY);
		axisZ.set(other.axisZ);
	}

	// the frame a transform puts the world frame into: its columns are the axes, its translation the origin
	public Frame2(org.jogamp.vecmath.Matrix4d m) {
		// Scale in the matrix stays in the axis lengths; nothing here normalizes them.
		axisX.set(m.m00, m.m10, m.m20);
		axisY.set(m.m01, m.m11, m.m21);
		axisZ.set(m.m02, m.m12, m.m22);
		origin.set(m.m03, m.m13, m.m23);
	}

	// the transform that puts the world frame into this one (the reverse of the matrix constructor): the axes as its
	// columns, the origin as its translation
	public geometry.Matrix4 build() {
		// Same layout as toTransform: column j holds axis j, column 3 the origin.
		geometry.Matrix4 m = new geometry.Matrix4();
		m.m00 = axisX.x; m.m10 = axisX.y; m.m20 = axisX.z;
		m.m01 = axisY.x; m.m11 = axisY.y; m.m21 = axisY.z;
		m.m02 = axisZ.x; m.m12 = axisZ.y; m.m22 = axisZ.z;
		m.m03 = origin.x; m.m13 = origin.y; m.m23 = origin.z;
		return m;
	}

	public Vector3 getOrigin() {
		return new Vector3(origin);
	}

	public Vector3 getPosition() {
		return new Vector3(origin);
	}

	public void setOrigin(Tuple3d position) {
		origin.set(position);
	}

	public void setOrigin(Tuple3f position) {
		origin.set(position);
	}

	public FloatVector3 getAxisX() {
		return new FloatVector3(axisX);
	}

	public FloatVector3 getAxisY() {
		return new FloatVector3(axisY);
	}

	public FloatVector3 getAxisZ() {
		return new FloatVector3(axisZ);
	}

	public FloatVector3 getXAxis() {
		return getAxisX();
	}

	public FloatVector3 getYAxis() {
		return getAxisY();
	}

	public FloatVector3 getZAxis() {
		return getAxisZ();
	}

	public Vector3 getNormal() {
		return new Vector3(axisZ);
	}

	public FloatVector3 xAxis() {
		return getAxisX();
	}

	public FloatVector3 yAxis() {
		return getAxisY();
	}

	public FloatVector3 zAxis() {
		return getAxisZ();
	}

	public Vector3 normal() {
		return new Vector3(axisZ);
	}

	// the frame looks along its Z axis
	public Vector3 getDirection() {
		return new Vector3(axisZ);
	}

	// where a ray meets the frame's rectangle (centred on the origin, width along X, height along Y; axes of any length),
	// or null; frontOnly misses a ray running along the normal, as 001 ShapeCollector.intersect
	public Intersection intersect(Tuple3d from, Tuple3d direction, boolean frontOnly, double width, double height) {
		// A zero or tiny denominator means the ray runs parallel to the plane and never meets it.
		double denominator = axisZ.dot(new Vector3d(direction));
		// A positive denominator means the ray meets the face Z points away from.
		if (Math.abs(denominator) <= 1e-12 || (frontOnly && denominator > 0))
			return null;
		Vector3d toOrigin = new Vector3d(origin);
		toOrigin.sub(from);
		// t is the step along direction to the plane; a negative t puts the plane behind from.
		double t = axisZ.dot(toOrigin) / denominator;
		if (t < 0)
			return null;
		Vector3d local = new Vector3d(direction);
		local.scale(t);
		local.add(from);
		// Taken before local is reused as the offset from the origin.
		geometry2.DoublePoint3 hit = new geometry2.DoublePoint3(local);
		local.sub(origin);
		// Dividing by the axis length gives world distances: with |X| = 2 and a hit 3 units along
		// X, the dot is 6, divided 3, tested against width / 2.
		if (Math.abs(local.dot(axisX)) / axisX.length() > width / 2 || Math.abs(local.dot(axisY)) / axisY.length() > height / 2)
			return null;
		geometry2.FloatVector3 normal = new geometry2.FloatVector3(axisZ);
		normal.normalize();
		// Only reachable without frontOnly: a back hit gets the normal turned to face the ray.
		if (denominator > 0)
			normal.negate();
		return new Intersection(hit, normal);
	}

	public FloatVector3 getCenter() {
		return new FloatVector3(origin);
	}

	// X along the first direction, Y along the second (made square to X when asked), Z = X x Y
	public void setAxes(Tuple3d first, Tuple3d second, boolean normalize, boolean orthogonalize) {
		applyAxes(new Vector3d(first), new Vector3d(second), normalize, orthogonalize);
	}

	public void setAxes(Tuple3f first, Tuple3f second, boolean normalize, boolean orthogonalize) {
		applyAxes(new Vector3d(first), new Vector3d(second), normalize, orthogonalize);
	}

	// X along the axis, Y the old Y made square to it (the old Z when the axis lies along Y), Z = X x Y
	public void setAxis(geometry.Tuple3 axis, boolean normalize) {
		Vector3d x = new Vector3d(axis.getXAsDouble(), axis.getYAsDouble(), axis.getZAsDouble());
		Vector3d y = new Vector3d(axisY);
		Vector3d cross = new Vector3d();
		cross.cross(x, y);
		// The test is absolute, 1e-12 on the squared cross length, so a very short axis also takes
		// the old Z.
		if (cross.lengthSquared() < 1e-12)
			y.set(axisZ);
		applyAxes(x, y, normalize, true);
	}

	private void applyAxes(Vector3d x, Vector3d y, boolean normalize, boolean orthogonalize) {
		// X is normalized before Y is made square to it, and Y only after, so Y ends unit length.
		if (normalize)
			x.normalize();
		if (orthogonalize) {
			Vector3d along = new Vector3d(x);
			// Dividing by |x|² keeps the projection right when X was not normalized.
			along.scale(y.dot(x) / x.lengthSquared());
			y.sub(along);
		}
		if (normalize)
			y.normalize();
		axisX.set(x);
		axisY.set(y);
		// Z comes from the final X and Y; parallel X and Y give a zero Z.
		axisZ.cross(x, y);
		if (normalize)
			axisZ.normalize();
	}

	public double mapX(double u, double v, double w) {
		return origin.x + u * axisX.x + v * axisY.x + w * axisZ.x;
	}

	public double mapY(double u, double v, double w) {
		return origin.y + u * axisX.y + v * axisY.y + w * axisZ.y;
	}

	public double mapZ(double u, double v, double w) {
		return origin.z + u * axisX.z + v * axisY.z + w * axisZ.z;
	}

	public Point32 pointAt(double u, double v, double w) {
		return new Point32(mapX(u, v, w), mapY(u, v, w), mapZ(u, v, w));
	}

	public Point32 toWorldPoint(double u, double v, double w) {
		return pointAt(u, v, w);
	}

	public Point32 toWorld(double u, double v, double w) {
		return pointAt(u, v, w);
	}

	// the world point at the frame's coordinates, as a coordinate a view projects
	public geometry.Coordinate offsetPoint(double u, double v, double w) {
		return new geometry.Coordinate(pointAt(u, v, w));
	}

	public Point32 toWorld(Tuple3d local) {
		return pointAt(local.x, local.y, local.z);
	}

	public geometry.Point3f toWorld(Tuple3f local) {
		return new geometry.Point3f((float) mapX(local.x, local.y, local.z), (float) mapY(local.x, local.y, local.z),
				(float) mapZ(local.x, local.y, local.z));
	}

	// turns the frame to look along the direction; the X axis is taken from the world axis least along it
	public void setDirection(Tuple3d direction, boolean normalize) {
		Vector3d z = new Vector3d(direction);
		if (normalize)
			z.normalize();
		double ax = Math.abs(z.x), ay = Math.abs(z.y), az = Math.abs(z.z);
		// The seed is the world axis least along z, so its cross with z never vanishes for a
		// nonzero z.
		Vector3d seed = ax <= ay && ax <= az ? new Vector3d(1, 0, 0) : (ay <= az ? new Vector3d(0, 1, 0) : new Vector3d(0, 0, 1));
		Vector3d x = new Vector3d();
		x.cross(seed, z);
		// z × (seed × z) is the seed's part square to z, scaled by |z|².
		x.cross(z, x);
		x.normalize();
		// All three axes end with the length of z: for z = (0, 0, 2), X = (2, 0, 0) and Y = (0, 2,
		// 0).
		x.scale(z.length());
		Vector3d y = new Vector3d();
		y.cross(z, x);
		// z × X has length |z|², so dividing by |z| brings Y back to |z|; Math.max keeps a zero
		// direction from dividing by zero.
		y.scale(1.0 / Math.max(z.length(), Double.MIN_VALUE));
		// The origin is left where it is.
		axisX.set(x);
		axisY.set(y);
		axisZ.set(z);
	}

	// the frame of the plane the points lie in, none when they lie in no plane
	public static Frame2 find(java.util.List<? extends org.jogamp.vecmath.Point3f> points, boolean closed) {
		return new ShapeCollector(points, closed).getFrame();
	}

	// the frame at the origin, its Z turned onto the normal
	public Frame2 alignTo(Vector3 origin, Vector3 normal) {
		return derive(new Point32(origin), normal);
	}

	// how far the point lies from the origin along the frame's Z
	public double offsetTo(geometry.Direction3 point) {
		Vector3d d = new Vector3d(point.getX() - origin.x, point.getY() - origin.y, point.getZ() - origin.z);
		// Divided by |Z|, so the result is a world distance whatever Z's length.
		return d.dot(axisZ) / Math.max(axisZ.length(), Double.MIN_VALUE);
	}

	// a copy of the frame moved to the origin, its Z axis turned onto up and its X axis kept as near as it can be
	public Frame2 derive(Point32 origin, Vector3 up) {
		// The copy keeps this frame's axes until they are replaced below; only the origin is the
		// given one.
		Frame2 frame = new Frame2(this);
		frame.setOrigin(origin);
		Vector3d z = new Vector3d(up);
		z.normalize();
		Vector3d x = new Vector3d(axisX);
		Vector3d along = new Vector3d(z);
		along.scale(x.dot(z));
		x.sub(along);
		// When the old X lies along up there is no X to keep, so setDirection picks one from the
		// world axes.
		if (x.lengthSquared() < 1e-12) {
			frame.setDirection(z, true);
			return frame;
		}
		x.normalize();
		Vector3d y = new Vector3d();
		// Z × X makes the frame right-handed with unit axes.
		y.cross(z, x);
		frame.axisX.set(x);
		frame.axisY.set(y);
		frame.axisZ.set(z);
		return frame;
	}

	public Point32 toGlobal(double u, double v, double w) {
		return pointAt(u, v, w);
	}

	public Point32 originAt(double u, double v, double w) {
		return pointAt(u, v, w);
	}

	public Point32 transformPoint(double u, double v, double w) {
		return pointAt(u, v, w);
	}

	public Point32 originPoint() {
		return new Point32(origin);
	}

	public geometry.Point3f anchor() {
		return new geometry.Point3f(origin);
	}

	// the corners of a width x height rectangle in the frame's XY plane, centred on (u, v, w)
	public java.util.List<geometry.Point3f> outline(double u, double v, double w, double width, double height) {
		// Corners run from (−, −) round to (−, +), counter-clockwise seen from the +Z side.
		java.util.List<geometry.Point3f> corners = new java.util.ArrayList<>();
		corners.add(new geometry.Point3f(pointAt(u - 0.5 * width, v - 0.5 * height, w)));
		corners.add(new geometry.Point3f(pointAt(u + 0.5 * width, v - 0.5 * height, w)));
		corners.add(new geometry.Point3f(pointAt(u + 0.5 * width, v + 0.5 * height, w)));
		corners.add(new geometry.Point3f(pointAt(u - 0.5 * width, v + 0.5 * height, w)));
		return corners;
	}

	public java.util.List<geometry.Point3f> rectanglePoints(double u, double v, double w, double width, double height) {
		return outline(u, v, w, width, height);
	}

	// the world length of a local vector
	public double measure(double u, double v, double w) {
		// Equals sqrt(u² + v² + w²) only when the axes are orthonormal.
		return vectorAt(u, v, w).length();
	}

	// the axes turned from the world's by the angles about X, Y and Z (in degrees when asked, else radians)
	public void setOrientation(geometry.Tuple3 angles, boolean degrees) {
		double scale = degrees ? Math.PI / 180.0 : 1.0;
		org.jogamp.vecmath.Matrix3d rotation = new org.jogamp.vecmath.Matrix3d();
		rotation.rotZ(angles.getZAsDouble() * scale);
		org.jogamp.vecmath.Matrix3d turn = new org.jogamp.vecmath.Matrix3d();
		turn.rotY(angles.getYAsDouble() * scale);
		// The product is Rz · Ry · Rx, so a vector is turned about X first, then Y, then Z.
		rotation.mul(turn);
		turn.rotX(angles.getXAsDouble() * scale);
		rotation.mul(turn);
		// The columns of a rotation are the new axes, each of unit length and square to the
		// others.
		rotation.getColumn(0, axisX);
		rotation.getColumn(1, axisY);
		rotation.getColumn(2, axisZ);
	}

	// the way the frame looks: its Z axis (the line a tile region's points are measured from)
	public Vector3 getVector() {
		return getDirection();
	}

	// the frame's up: its Y axis
	public FloatVector3 getUp() {
		return new FloatVector3(axisY);
	}

	// the frame at the point (with the world's axes again when asked)
	public void setOrigin(geometry.Tuple3 position, boolean resetAxes) {
		origin.set(position.getXAsDouble(), position.getYAsDouble(), position.getZAsDouble());
		if (resetAxes) {
			axisX.set(1, 0, 0);
			axisY.set(0, 1, 0);
			axisZ.set(0, 0, 1);
		}
	}

	// a world point's coordinates in the frame, along X, Y and Z
	public double toX(double[] p) {
		return along(axisX, p);
	}

	public double toY(double[] p) {
		return along(axisY, p);
	}

	public double distanceAlong(double[] p) {
		return along(axisZ, p);
	}

	// the same, as the fitter names the in-plane ones
	public double projectMin(double[] p) {
		return toX(p);
	}

	public double projectMax(double[] p) {
		return toY(p);
	}

	private double along(Vector3d axis, double[] p) {
		// Dividing by |axis|² recovers the local coordinate for square axes of any length: with X
		// = (2, 0, 0) and p = (4, 0, 0) this gives 2, where projectX gives 8.
		return ((p[0] - origin.x) * axis.x + (p[1] - origin.y) * axis.y + (p[2] - origin.z) * axis.z) / axis.lengthSquared();
	}

	// the frame's origin as a point a snap looks from
	public geometry.Bounded getBounded() {
		return new Point32(origin);
	}

	// a copy moved so that the point from lands on the point to
	public Frame2 withSnap(geometry.Bounded from, Point32 to) {
		Frame2 frame = new Frame2(this);
		// Only the origin moves; the axes stay as they are.
		frame.origin.add(new Vector3d(to.x - from.getX(), to.y - from.getY(), to.z - from.getZ()));
		return frame;
	}

	// the axes as the columns of a matrix
	public org.jogamp.vecmath.Matrix3d getBasis() {
		org.jogamp.vecmath.Matrix3d basis = new org.jogamp.vecmath.Matrix3d();
		basis.setColumn(0, axisX);
		basis.setColumn(1, axisY);
		basis.setColumn(2, axisZ);
		return basis;
	}

	// a frame with the basis's axes, its origin moved by the offset given along them
	public Frame2 compose(org.jogamp.vecmath.Matrix3d basis, Vector3 offset) {
		Frame2 frame = new Frame2(this);
		// The origin starts as this frame's; the offset is given along the new axes and turned
		// into world terms by the basis before it is added.
		basis.getColumn(0, frame.axisX);
		basis.getColumn(1, frame.axisY);
		basis.getColumn(2, frame.axisZ);
		Vector3d move = new Vector3d(offset);
		basis.transform(move);
		frame.origin.add(move);
		return frame;
	}

	// origin and axes as twelve numbers, as parse reads them
	public String format() {
		StringBuilder text = new StringBuilder();
		for (Vector3d t : new Vector3d[] { origin, axisX, axisY, axisZ })
			text.append(t.x).append(' ').append(t.y).append(' ').append(t.z).append(' ');
		return text.toString().trim();
	}

	public void parse(String text) {
		String[] parts = text.trim().split("\\s+");
		Vector3d[] targets = { origin, axisX, axisY, axisZ };
		// Only whole triples are read, in the order origin, X, Y, Z: seven numbers set the origin
		// and X and leave Y and Z; an empty text changes nothing. A non-number throws after the
		// earlier triples were already set.
		for (int i = 0; i < targets.length && 3 * i + 2 < parts.length; i++)
			targets[i].set(Double.parseDouble(parts[3 * i]), Double.parseDouble(parts[3 * i + 1]), Double.parseDouble(parts[3 * i + 2]));
	}

	// sets the matrix's column of the axis to the value and makes the three axis columns square again by their priorities
	// (as AxisMapping orders them when a frame is rebuilt from edited axes): the primary kept, the secondary made square
	// to it, the tertiary the cross product of the two in x, y, z order
	public static void transform(FloatVector3 value, CoordinateAxis axis, AxisPriority[] priorities, geometry.Matrix4 matrix) {
		Vector3d[] axes = new Vector3d[3];
		int[] order = new int[3];
		for (int i = 0; i < 3; i++) {
			axes[i] = new Vector3d(matrix.getElement(0, i), matrix.getElement(1, i), matrix.getElement(2, i));
			// priorities[i] is the rank of axis i; each rank must occur once, or an entry of order
			// stays 0.
			order[priorities[i].ordinal()] = i;
		}
		// The edited column goes in before the clean-up, so as primary it is kept, only
		// normalized.
		axes[axis.ordinal()] = new Vector3d(value.x, value.y, value.z);
		Vector3d primary = axes[order[0]];
		Vector3d secondary = axes[order[1]];
		primary.normalize();
		Vector3d along = new Vector3d(primary);
		along.scale(secondary.dot(primary));
		secondary.sub(along);
		secondary.normalize();
		int tertiary = order[2];
		// The tertiary is the cross of the next two in cyclic order (Z = X × Y, X = Y × Z, Y = Z ×
		// X), which keeps the frame right-handed; it is unit because the other two are.
		axes[tertiary].cross(axes[(tertiary + 1) % 3], axes[(tertiary + 2) % 3]);
		// Only the 3×3 part is written; the translation column and bottom row stay.
		for (int i = 0; i < 3; i++) {
			matrix.setElement(0, i, axes[i].x);
			matrix.setElement(1, i, axes[i].y);
			matrix.setElement(2, i, axes[i].z);
		}
	}

	// two axes square to the direction and to each other, X first
	public static Vector3[] basis(Vector3 direction, boolean normalize) {
		// A fresh frame starts from the world axes, so X comes from world X, or world Y when the
		// direction lies along X.
		Frame2 frame = new Frame2();
		frame.setNormal(direction.x, direction.y, direction.z, normalize);
		return new Vector3[] { new Vector3(frame.axisX), new Vector3(frame.axisY) };
	}

	public void setNormal(Tuple3f normal, boolean normalize) {
		setNormal(normal.x, normal.y, normal.z, normalize);
	}

	// the sideways offset of a point: its coordinate along X (GUESS)
	public double offsetOf(geometry.Bounded p) {
		return xOf(p);
	}

	// Z along the normal, X the old X made square to it (the old Y when X lies along it), Y = Z x X
	public void setNormal(geometry.Tuple3 normal, boolean normalize) {
		setNormal(normal.getXAsDouble(), normal.getYAsDouble(), normal.getZAsDouble(), normalize);
	}

	private void setNormal(double nx, double ny, double nz, boolean normalize) {
		Vector3d n = new Vector3d(nx, ny, nz);
		Vector3d x = new Vector3d(axisX);
		Vector3d cross = new Vector3d();
		cross.cross(n, x);
		// A normal along the old X leaves nothing to make square to it, so the old Y is used.
		if (cross.lengthSquared() < 1e-12)
			x.set(axisY);
		Vector3d along = new Vector3d(n);
		// Dividing by |n|² lets the normal have any length.
		along.scale(x.dot(n) / n.lengthSquared());
		x.sub(along);
		Vector3d y = new Vector3d();
		y.cross(n, x);
		// X and Y are already square to n and to each other, so no orthogonalizing is needed; Z =
		// X × Y then points along n.
		applyAxes(x, y, normalize, false);
	}

	// a local vector in world coordinates: u X + v Y + w Z, without the origin
	public Vector3 vectorAt(double u, double v, double w) {
		return new Vector3(u * axisX.x + v * axisY.x + w * axisZ.x, u * axisX.y + v * axisY.y + w * axisZ.y,
				u * axisX.z + v * axisY.z + w * axisZ.z);
	}

	public Vector3 vectorToWorld(double u, double v, double w) {
		return vectorAt(u, v, w);
	}

	public Vector3 axisVector(double u, double v, double w) {
		return vectorAt(u, v, w);
	}

	public double xOf(geometry.Bounded p) {
		return projectX(p.getX(), p.getY(), p.getZ());
	}

	public double yOf(geometry.Bounded p) {
		return projectY(p.getX(), p.getY(), p.getZ());
	}

	public double zOf(geometry.Bounded p) {
		return projectZ(p.getX(), p.getY(), p.getZ());
	}

	public double toLocalX(geometry.Bounded p) {
		return projectX(p.getX(), p.getY(), p.getZ());
	}

	// a world point in the frame's own coordinates (along its axes, from its origin)
	public geometry.Geometry2 convert(geometry.Geometry2 p) {
		return new geometry.Geometry2(xOf((Tuple3d) p), yOf((Tuple3d) p), zOf((Tuple3d) p));
	}

	public double xOf(Point32 p) {
		return xOf((geometry.Bounded) p);
	}

	public double yOf(Point32 p) {
		return yOf((geometry.Bounded) p);
	}

	public double zOf(Point32 p) {
		return zOf((geometry.Bounded) p);
	}

	public double xOf(Tuple3d p) {
		return projectX(p.x, p.y, p.z);
	}

	public double yOf(Tuple3d p) {
		return projectY(p.x, p.y, p.z);
	}

	public double zOf(Tuple3d p) {
		return projectZ(p.x, p.y, p.z);
	}

	public double getY(Tuple3d p) {
		return projectY(p.x, p.y, p.z);
	}

	public double getZ(Tuple3d p) {
		return projectZ(p.x, p.y, p.z);
	}

	public double toLocalY(Tuple3d p) {
		return projectY(p.x, p.y, p.z);
	}

	public double toLocalZ(Tuple3d p) {
		return projectZ(p.x, p.y, p.z);
	}

	public void set(Frame2 other) {
		origin.set(other.origin);
		axisX.set(other.axisX);
		axisY.set(other.axisY);
		axisZ.set(other.axisZ);
	}

	// height of a point above the frame's XY plane
	public double distanceAbove(double x, double y, double z) {
		return projectZ(x, y, z);
	}

	// height of a point above the frame's XY plane
	public double heightOf(Tuple3d p) {
		return projectZ(p.x, p.y, p.z);
	}

	public double distanceFrom(Tuple3d p) {
		return projectZ(p.x, p.y, p.z);
	}

	public double localU(double x, double y, double z) {
		return projectX(x, y, z);
	}

	public double localV(double x, double y, double z) {
		return projectY(x, y, z);
	}

	public Point32 toLocalPoint(Tuple3d p) {
		return toLocal(p.x, p.y, p.z);
	}

	public Vector3 getX() {
		return new Vector3(axisX);
	}

	public Vector3 getY() {
		return new Vector3(axisY);
	}

	public Vector3 getZ() {
		return new Vector3(axisZ);
	}

	public Vector3 getVectorX() {
		return new Vector3(axisX);
	}

	public Vector3 getPrimaryVector() {
		return new Vector3(axisX);
	}

	public Vector3 getVectorY() {
		return new Vector3(axisY);
	}

	public Vector3 getVectorZ() {
		return new Vector3(axisZ);
	}

	public Vector3 getSecondaryVector() {
		return new Vector3(axisY);
	}

	public Vector3 getTertiaryVector() {
		return new Vector3(axisZ);
	}

	// the in-plane axis the frame is laid out along; the normal is its Z axis
	public FloatVector3 getAxis() {
		return new FloatVector3(axisX);
	}

	public void normalize() {
		// Lengths only; axes that are not square stay so.
		axisX.normalize();
		axisY.normalize();
		axisZ.normalize();
	}

	public void reverse() {
		flip();
	}

	public void copyFrom(Frame2 other) {
		origin.set(other.origin);
		axisX.set(other.axisX);
		axisY.set(other.axisY);
		axisZ.set(other.axisZ);
	}

	public void setOffset(Tuple3d offset) {
		moveTo(offset);
	}

	public void moveTo(Tuple3d position) {
		origin.set(position);
	}

	public void setCenter(Tuple3d position) {
		origin.set(position);
	}

	public void setCenter(Tuple3f position) {
		origin.set(position.x, position.y, position.z);
	}

	public void setOriginCoordinates(double x, double y, double z) {
		origin.set(x, y, z);
	}

	public geometry.Matrix4 getMatrix() {
		return new geometry.Matrix4(toTransform());
	}

	public geometry.Matrix4 toMatrix() {
		return getMatrix();
	}

	public Transform getTransform() {
		return toTransform();
	}

	public double projectX(double x, double y, double z) {
		// A plain dot product, the local coordinate only when the axes are unit and square; along
		// divides by the length.
		return (x - origin.x) * axisX.x + (y - origin.y) * axisX.y + (z - origin.z) * axisX.z;
	}

	public double projectY(double x, double y, double z) {
		return (x - origin.x) * axisY.x + (y - origin.y) * axisY.y + (z - origin.z) * axisY.z;
	}

	public double projectZ(double x, double y, double z) {
		return (x - origin.x) * axisZ.x + (y - origin.y) * axisZ.y + (z - origin.z) * axisZ.z;
	}

	public double localX(double x, double y, double z) {
		return projectX(x, y, z);
	}

	public double localY(double x, double y, double z) {
		return projectY(x, y, z);
	}

	public double localZ(double x, double y, double z) {
		return projectZ(x, y, z);
	}

	public double globalX(double u, double v, double w) {
		return mapX(u, v, w);
	}

	public double globalY(double u, double v, double w) {
		return mapY(u, v, w);
	}

	public double globalZ(double u, double v, double w) {
		return mapZ(u, v, w);
	}

	public Point32 toLocal(double x, double y, double z) {
		return new Point32(projectX(x, y, z), projectY(x, y, z), projectZ(x, y, z));
	}

	public Point32 toLocal(Tuple3d p) {
		return toLocal(p.x, p.y, p.z);
	}

	public geometry.Point3f toLocal(Tuple3f p) {
		return new geometry.Point3f((float) localX(p.x, p.y, p.z), (float) localY(p.x, p.y, p.z),
				(float) localZ(p.x, p.y, p.z));
	}

	// signed distance of a point from the frame's XY plane
	public double signedDistance(double x, double y, double z) {
		// A world distance only when Z has unit length.
		return projectZ(x, y, z);
	}

	public double signedDistance(org.jogamp.vecmath.Tuple3d point) {
		return projectZ(point.x, point.y, point.z);
	}

	public double signedDistanceTo(double x, double y, double z) {
		return projectZ(x, y, z);
	}

	public double project(double x, double y, double z) {
		return projectZ(x, y, z);
	}

	// turns the frame half a turn about its Y axis, so it looks the other way
	public void flip() {
		// Negating two axes is a half turn, so the frame stays right-handed; negating one would
		// mirror it.
		axisX.negate();
		axisZ.negate();
	}

	// where a point lies along the frame's direction
	public double axisCoordinate(org.jogamp.vecmath.Tuple3d point) {
		return projectZ(point.x, point.y, point.z);
	}

	// the frame that maps world coordinates back to this frame's local ones (axes taken as orthonormal)
	public Frame2 inverse() {
		Frame2 inverse = new Frame2();
		// The transpose undoes the rotation only for orthonormal axes; the origin becomes −Rᵀ
		// times the old origin.
		inverse.axisX.set(axisX.x, axisY.x, axisZ.x);
		inverse.axisY.set(axisX.y, axisY.y, axisZ.y);
		inverse.axisZ.set(axisX.z, axisY.z, axisZ.z);
		inverse.origin.set(-axisX.dot(origin), -axisY.dot(origin), -axisZ.dot(origin));
		return inverse;
	}

	public Transform toTransform() {
		Transform t = new Transform();
		// setIdentity gives the bottom row 0 0 0 1, which the assignments below leave alone.
		t.setIdentity();
		t.m00 = axisX.x;
		t.m10 = axisX.y;
		t.m20 = axisX.z;
		t.m01 = axisY.x;
		t.m11 = axisY.y;
		t.m21 = axisY.z;
		t.m02 = axisZ.x;
		t.m12 = axisZ.y;
		t.m22 = axisZ.z;
		t.m03 = origin.x;
		t.m13 = origin.y;
		t.m23 = origin.z;
		return t;
	}
}
