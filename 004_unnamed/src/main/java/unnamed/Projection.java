package unnamed;

import geometry.DoubleMatrix4;
import geometry.DoublePoint3;
import geometry.DoubleVector3;
import geometry.FloatPoint3;
import geometry.Scratch;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// A local frame: an origin and three orthonormal axes; z is the frame's normal (direction).
public class Projection {
	// The kinds of camera projection, for the code that names a view's projection by this type.
	public static final Projection PERSPECTIVE = new Projection();
	/**
	 * All three are identity frames and Projection keeps no equals, so they are told apart only by
	 * reference.
	 */
	public static final Projection ORTHOGRAPHIC = new Projection();
	public static final Projection EQUIRECTANGULAR = new Projection();

	/**
	 * The axes stay orthonormal only when they are set through the normalizing paths; the
	 * local-coordinate methods assume that they are.
	 */
	private final double[] origin = new double[3];
	private final double[] x = { 1, 0, 0 };
	private final double[] y = { 0, 1, 0 };
	private final double[] z = { 0, 0, 1 };

	public Projection() {
	}

	public Projection(Projection other) {
		// A null source leaves the identity frame.
		if (other != null)
			set(other);
	}

	/**
	 * Columns 0 to 2 become the axes and column 3 the origin, so the matrix is read as mapping
	 * local to world.
	 */
	public Projection(Matrix4d m) {
		if (m != null) {
			setColumn(x, m, 0);
			setColumn(y, m, 1);
			setColumn(z, m, 2);
			setColumn(origin, m, 3);
			// Normalizing removes any scale from the matrix. Example: a column (2,0,0) becomes the
			// unit axis (1,0,0), so the frame no longer scales, and getScale then gives 1 for it.
			// Shear is not removed.
			normalize(x);
			normalize(y);
			normalize(z);
		}
	}

	private static void setColumn(double[] v, Matrix4d m, int col) {
		v[0] = m.getElement(0, col);
		v[1] = m.getElement(1, col);
		v[2] = m.getElement(2, col);
	}

	private static void normalize(double[] v) {
		double len = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		// A zero vector is left as zero instead of being divided by zero; isValid then reports the
		// frame false.
		if (len > 0) {
			v[0] /= len;
			v[1] /= len;
			v[2] /= len;
		}
	}

	/**
	 * The results are kept in locals first, so out may be the same array as a or b.
	 */
	private static void cross(double[] a, double[] b, double[] out) {
		double cx = a[1] * b[2] - a[2] * b[1];
		double cy = a[2] * b[0] - a[0] * b[2];
		double cz = a[0] * b[1] - a[1] * b[0];
		out[0] = cx;
		out[1] = cy;
		out[2] = cz;
	}

	private static double dot(double[] a, double[] b) {
		return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
	}

	/**
	 * The values are copied, so the two frames share no arrays. A null other throws.
	 */
	public void set(Projection other) {
		System.arraycopy(other.origin, 0, origin, 0, 3);
		System.arraycopy(other.x, 0, x, 0, 3);
		System.arraycopy(other.y, 0, y, 0, 3);
		System.arraycopy(other.z, 0, z, 0, 3);
	}

	public void setOrigin(Tuple3d p) {
		origin[0] = p.x;
		origin[1] = p.y;
		origin[2] = p.z;
	}

	public void setOrigin(Tuple3f p) {
		origin[0] = p.x;
		origin[1] = p.y;
		origin[2] = p.z;
	}

	public void setOrigin(double[] p) {
		System.arraycopy(p, 0, origin, 0, 3);
	}

	public void setCenter(Tuple3d p) {
		setOrigin(p);
	}

	public void setPosition(Tuple3d p) {
		setOrigin(p);
	}

	public DoublePoint3 getOrigin() {
		return new DoublePoint3(origin[0], origin[1], origin[2]);
	}

	public DoublePoint3 getCenter() {
		return getOrigin();
	}

	public geom.Vector3 getAnchor() {
		return new geom.Vector3(origin[0], origin[1], origin[2]);
	}

	public FloatPoint3 getOriginFloat() {
		return new FloatPoint3((float) origin[0], (float) origin[1], (float) origin[2]);
	}

	// x and y give the first two axes, z = x cross y; normalize scales them to unit length and
	// orthogonalize makes y perpendicular to x.
	public void setAxes(Object xAxis, Object yAxis, boolean normalize, boolean orthogonalize) {
		double[] a = VectorMath.xyz(xAxis), b = VectorMath.xyz(yAxis);
		// x is made unit length before y is orthogonalized, so subtracting d*a removes exactly y's
		// part along x. Example: a (2,0,0) and b (1,1,0) give x (1,0,0) and y (0,1,0).
		if (normalize || orthogonalize)
			normalize(a);
		if (orthogonalize) {
			double d = dot(a, b);
			b[0] -= d * a[0];
			b[1] -= d * a[1];
			b[2] -= d * a[2];
		}
		if (normalize || orthogonalize)
			normalize(b);
		System.arraycopy(a, 0, x, 0, 3);
		System.arraycopy(b, 0, y, 0, 3);
		// z is always derived from x and y, so the frame stays right-handed. Without normalizing
		// it is unit length only if x and y already are unit length and perpendicular.
		cross(x, y, z);
		if (normalize || orthogonalize)
			normalize(z);
	}

	// Makes the given vector the frame's z axis and picks x and y perpendicular to it.
	public void setDirection(Object direction, boolean normalize) {
		double[] n = VectorMath.xyz(direction);
		normalize(n);
		System.arraycopy(n, 0, z, 0, 3);
		// The helper is world y unless the normal lies close to it, and world x then, so the cross
		// product never nears zero. Example: a normal of (0,0,1) gives x (1,0,0) and y (0,1,0).
		double[] helper = Math.abs(n[1]) < 0.9 ? new double[] { 0, 1, 0 } : new double[] { 1, 0, 0 };
		cross(helper, z, x);
		normalize(x);
		// z and x are both unit length and perpendicular, so y comes out unit length without
		// normalizing.
		cross(z, x, y);
	}

	public void setNormal(Object normal, boolean normalize) {
		setDirection(normal, normalize);
	}

	public void setAxis(Object axis, boolean normalize) {
		setDirection(axis, normalize);
	}

	// a copy of this frame through the point, turned so that its normal (z) is the given one; its x axis is the old
	// x axis laid into the new plane
	public Projection reorient(Tuple3d point, Object normal) {
		// This works on a copy; the frame itself is unchanged.
		Projection turned = new Projection(this);
		double[] n = VectorMath.xyz(normal);
		normalize(n);
		// The part of the old x along the new normal is removed. Example: x (1,0,0) and n (0,0,1)
		// keep nx (1,0,0) and give ny (0,1,0).
		double d = dot(x, n);
		double[] nx = { x[0] - d * n[0], x[1] - d * n[1], x[2] - d * n[2] };
		double[] ny = new double[3];
		cross(n, nx, ny);
		turned.setAxes(nx, ny, true, true);
		turned.setOrigin(point);
		return turned;
	}

	/**
	 * Negating two axes keeps x cross y equal to z, so the frame stays right-handed. y and the
	 * origin are unchanged.
	 */
	public void invert() {
		for (int i = 0; i < 3; i++) {
			z[i] = -z[i];
			x[i] = -x[i];
		}
	}

	/**
	 * This checks only that no axis is zero, not that the axes are unit length or perpendicular.
	 */
	public boolean isValid() {
		return dot(x, x) > 0 && dot(y, y) > 0 && dot(z, z) > 0;
	}

	// the lengths of the three axes: how far one unit along each reaches
	public DoubleVector3 getScale() {
		return new DoubleVector3(Math.sqrt(x[0] * x[0] + x[1] * x[1] + x[2] * x[2]),
				Math.sqrt(y[0] * y[0] + y[1] * y[1] + y[2] * y[2]),
				Math.sqrt(z[0] * z[0] + z[1] * z[1] + z[2] * z[2]));
	}

	public DoubleVector3 getXAxis() {
		return new DoubleVector3(x[0], x[1], x[2]);
	}

	public DoubleVector3 getYAxis() {
		return new DoubleVector3(y[0], y[1], y[2]);
	}

	public DoubleVector3 getZAxis() {
		return new DoubleVector3(z[0], z[1], z[2]);
	}

	public DoubleVector3 getFirstAxis() {
		return getXAxis();
	}

	public DoubleVector3 getSecondAxis() {
		return getYAxis();
	}

	public DoubleVector3 getThirdAxis() {
		return getZAxis();
	}

	public DoubleVector3 getRight() {
		return getXAxis();
	}

	public DoubleVector3 getUp() {
		return getYAxis();
	}

	public DoubleVector3 getForward() {
		return getZAxis();
	}

	public DoubleVector3 getNormal() {
		return getZAxis();
	}

	public DoubleVector3 getScratch() {
		return getZAxis();
	}

	public DoubleVector3 getXDirection() {
		return getXAxis();
	}

	public DoubleVector3 getYDirection() {
		return getYAxis();
	}

	public DoubleVector3 getZDirection() {
		return getZAxis();
	}

	public Scratch getXAxisFloat() {
		return new Scratch((float) x[0], (float) x[1], (float) x[2]);
	}

	public Scratch getYAxisFloat() {
		return new Scratch((float) y[0], (float) y[1], (float) y[2]);
	}

	public Scratch getZAxisFloat() {
		return new Scratch((float) z[0], (float) z[1], (float) z[2]);
	}

	public Scratch getAxisX() {
		return getXAxisFloat();
	}

	public Scratch getAxisY() {
		return getYAxisFloat();
	}

	public Scratch getAxisZ() {
		return getZAxisFloat();
	}

	public Scratch getXScratch() {
		return getXAxisFloat();
	}

	public Scratch getYScratch() {
		return getYAxisFloat();
	}

	public Scratch getZScratch() {
		return getZAxisFloat();
	}

	public Scratch getDirection() {
		return getZAxisFloat();
	}

	public double projectX(Object point) {
		double[] p = VectorMath.xyz(point);
		// A dot product with the axis gives the local coordinate only while the axis is unit
		// length. Example: origin (1,0,0) and point (3,2,0) give 2.
		return (p[0] - origin[0]) * x[0] + (p[1] - origin[1]) * x[1] + (p[2] - origin[2]) * x[2];
	}

	public double projectY(Object point) {
		double[] p = VectorMath.xyz(point);
		return (p[0] - origin[0]) * y[0] + (p[1] - origin[1]) * y[1] + (p[2] - origin[2]) * y[2];
	}

	public double projectZ(Object point) {
		double[] p = VectorMath.xyz(point);
		return (p[0] - origin[0]) * z[0] + (p[1] - origin[1]) * z[1] + (p[2] - origin[2]) * z[2];
	}

	public double projectU(Object point) {
		return projectX(point);
	}

	public double projectV(Object point) {
		return projectY(point);
	}

	public double xOf(Object point) {
		return projectX(point);
	}

	public double yOf(Object point) {
		return projectY(point);
	}

	public double toU(Object point) {
		return projectX(point);
	}

	public double toV(Object point) {
		return projectY(point);
	}

	public double coordinateOf(Object point) {
		return projectZ(point);
	}

	public double depthOf(Object point) {
		return projectZ(point);
	}

	public double depthOf(double px, double py, double pz) {
		return depthAt(px, py, pz);
	}

	public double depthAt(double px, double py, double pz) {
		// Signed: positive on the side the normal points to.
		return projectZ(new double[] { px, py, pz });
	}

	public double mapZ(double px, double py, double pz) {
		return depthAt(px, py, pz);
	}

	public double distanceTo(double px, double py, double pz) {
		// The distance to the frame's plane, which is a true length only when z is unit length.
		return Math.abs(depthAt(px, py, pz));
	}

	public double distanceFrom(double px, double py, double pz) {
		return distanceTo(px, py, pz);
	}

	// The point in the frame's coordinates: x and y in its plane, z the distance from it.
	public DoublePoint3 project(Object point) {
		return toLocal(point);
	}

	public DoublePoint3 toLocal(Object point) {
		return new DoublePoint3(projectX(point), projectY(point), projectZ(point));
	}

	public FloatPoint3 toLocalFloat(Object point) {
		return new FloatPoint3(toLocal(point));
	}

	public void toLocal(double px, double py, double pz, Tuple3d out) {
		double dx = px - origin[0], dy = py - origin[1], dz = pz - origin[2];
		// This is the transpose of the axes, which is the inverse of toWorld only while the axes
		// are orthonormal.
		out.x = dx * x[0] + dy * x[1] + dz * x[2];
		out.y = dx * y[0] + dy * y[1] + dz * y[2];
		out.z = dx * z[0] + dy * z[1] + dz * z[2];
	}

	public FloatPoint3 toWorld(float u, float v, float w) {
		return new FloatPoint3(toWorld((double) u, (double) v, (double) w));
	}

	public void toWorld(double u, double v, double w, Tuple3d out) {
		out.x = origin[0] + u * x[0] + v * y[0] + w * z[0];
		out.y = origin[1] + u * x[1] + v * y[1] + w * z[1];
		out.z = origin[2] + u * x[2] + v * y[2] + w * z[2];
	}

	public DoublePoint3 toWorld(double u, double v, double w) {
		// Example: origin (1,2,3) and u = 2 along the x axis (1,0,0) give (3,2,3).
		return new DoublePoint3(origin[0] + u * x[0] + v * y[0] + w * z[0],
				origin[1] + u * x[1] + v * y[1] + w * z[1],
				origin[2] + u * x[2] + v * y[2] + w * z[2]);
	}

	public DoublePoint3 pointAt(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public DoublePoint3 unproject(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public DoubleVector3 toWorldVector(double u, double v, double w) {
		// The origin is left out, so the result is a direction, not a point.
		return new DoubleVector3(u * x[0] + v * y[0] + w * z[0], u * x[1] + v * y[1] + w * z[1], u * x[2] + v * y[2] + w * z[2]);
	}

	/**
	 * This overload maps a local direction into the world, while the point overloads below map a
	 * world point into local coordinates.
	 */
	public DoubleVector3 transform(double u, double v, double w) {
		return toWorldVector(u, v, w);
	}

	// a point in this frame's (u, v, w) coordinates
	public FloatPoint3 transform(FloatPoint3 point) {
		return new FloatPoint3(toLocal(point));
	}

	public DoublePoint3 transform(DoublePoint3 point) {
		return toLocal(point);
	}

	public DoubleMatrix4 getMatrix() {
		DoubleMatrix4 m = new DoubleMatrix4();
		m.setIdentity();
		// The axes go in as columns and the origin as the last column, so the matrix maps local to
		// world just as toWorld does.
		m.setColumn(0, x[0], x[1], x[2], 0);
		m.setColumn(1, y[0], y[1], y[2], 0);
		m.setColumn(2, z[0], z[1], z[2], 0);
		m.setColumn(3, origin[0], origin[1], origin[2], 1);
		return m;
	}

	public DoubleMatrix4 getTransform() {
		return getMatrix();
	}

	public DoubleMatrix4 toMatrix() {
		return getMatrix();
	}

	// Makes the axes orthonormal again, keeping z and the plane of z and x.
	public void refresh() {
		// z is kept. y is rebuilt perpendicular to z and x, and x perpendicular to both. Once y
		// and z are unit length, x comes out unit length without normalizing.
		normalize(z);
		cross(z, x, y);
		normalize(y);
		cross(y, z, x);
	}
	public DoublePoint3 worldPoint(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public DoublePoint3 toWorldPoint(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public DoublePoint3 fromLocal(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public DoublePoint3 offsetPoint(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public DoublePoint3 apply(Object point) {
		return toLocal(point);
	}

	public double localX(Object point) {
		return projectX(point);
	}

	public double localY(Object point) {
		return projectY(point);
	}

	public double localZ(Object point) {
		return projectZ(point);
	}

	public double localX(double px, double py, double pz) {
		return mapX(px, py, pz);
	}

	public double localY(double px, double py, double pz) {
		return mapY(px, py, pz);
	}

	public double mapX(double px, double py, double pz) {
		return projectX(new double[] { px, py, pz });
	}

	public double mapY(double px, double py, double pz) {
		return projectY(new double[] { px, py, pz });
	}

	public double signedDistance(double px, double py, double pz) {
		return depthAt(px, py, pz);
	}

	// The parts of a vector along the frame's axes.
	public double componentX(Object vector) {
		return dot(VectorMath.xyz(vector), x);
	}

	public double componentY(Object vector) {
		return dot(VectorMath.xyz(vector), y);
	}

	public double componentZ(Object vector) {
		return dot(VectorMath.xyz(vector), z);
	}

	public Scratch getFrameX() {
		return getXAxisFloat();
	}

	public Scratch getFrameY() {
		return getYAxisFloat();
	}

	public Scratch getFrameZ() {
		return getZAxisFloat();
	}

	public Scratch getAxisU() {
		return getXAxisFloat();
	}

	public Scratch getAxisV() {
		return getYAxisFloat();
	}

	public DoubleVector3 getDirectionX() {
		return getXAxis();
	}

	public DoubleVector3 getDirectionY() {
		return getYAxis();
	}

	public DoubleVector3 getDirectionZ() {
		return getZAxis();
	}

	public DoubleVector3 getAxis() {
		return getZAxis();
	}

	public void setOrientation(Object xAxis, Object yAxis, boolean normalize, boolean orthogonalize) {
		setAxes(xAxis, yAxis, normalize, orthogonalize);
	}

	public void orient(Object xAxis, Object yAxis, boolean normalize, boolean orthogonalize) {
		setAxes(xAxis, yAxis, normalize, orthogonalize);
	}

	public void setup(Object xAxis, Object yAxis, boolean normalize, boolean orthogonalize) {
		setAxes(xAxis, yAxis, normalize, orthogonalize);
	}

	public void setView(Object xAxis, Object yAxis, boolean normalize, boolean orthogonalize) {
		setAxes(xAxis, yAxis, normalize, orthogonalize);
	}

	public void init(Object direction, boolean normalize) {
		setDirection(direction, normalize);
	}

	public void alignTo(Object direction, boolean normalize) {
		setDirection(direction, normalize);
	}

	// Two unit axes perpendicular to the given one and to each other.
	public static DoubleVector3[] perpendicularAxes(Object axis, boolean normalize) {
		Projection frame = new Projection();
		frame.setDirection(axis, normalize);
		return new DoubleVector3[] { frame.getXAxis(), frame.getYAxis() };
	}

	// The frame of the plane that best fits the points (PlaneFit.fit; polygon takes an outline's normal):
	// its origin their centroid, its z axis the plane's normal. Null when the points span no plane.
	public static Projection fromPoints(List<?> points, boolean polygon) {
		// A null fit means the points span no plane; the frame is then null, not an identity
		// frame.
		PlaneFit fit = PlaneFit.fit(points, 0, polygon);
		if (fit == null)
			return null;
		Projection frame = new Projection();
		frame.setOrigin(fit.origin);
		// Only the normal is fitted, so setDirection picks x and y within the plane from its
		// helper axis.
		frame.setDirection(fit.normal, true);
		return frame;
	}

	public void setFrame(Object xAxis, Object yAxis, boolean normalize, boolean orthogonalize) {
		setAxes(xAxis, yAxis, normalize, orthogonalize);
	}

	public double depth(double px, double py, double pz) {
		return depthAt(px, py, pz);
	}

	public double horizontalAt(double px, double py, double pz) {
		return projectX(new double[] { px, py, pz });
	}

	public double verticalAt(double px, double py, double pz) {
		return projectY(new double[] { px, py, pz });
	}

	public double screenX(DoublePoint3 point) {
		return projectX(point);
	}

	public double screenY(DoublePoint3 point) {
		return projectY(point);
	}

	public DoubleVector3 vectorAt(double u, double v, double w) {
		return toWorldVector(u, v, w);
	}

	// The frame's origin, where its viewer stands.
	public DoublePoint3 getEye() {
		return getOrigin();
	}

	// The four corners, in the world, of the width by height rectangle of the frame's plane that starts at (u, v, w).
	public List<FloatPoint3> corners(double u, double v, double w, double width, double height) {
		// The corners go (u,v), (u+width,v), (u+width,v+height), (u,v+height). With positive sizes
		// that is counter-clockwise seen from the side z points to.
		List<FloatPoint3> result = new ArrayList<>();
		result.add(new FloatPoint3(toWorld(u, v, w)));
		result.add(new FloatPoint3(toWorld(u + width, v, w)));
		result.add(new FloatPoint3(toWorld(u + width, v + height, w)));
		result.add(new FloatPoint3(toWorld(u, v + height, w)));
		return result;
	}
}
