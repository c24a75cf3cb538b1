package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.FloatPoint3;
import geometry2.FloatVector3;
import geometry2.Matrix;
import geometry2.Vector3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * A coordinate frame made of an origin and x, y and z axes. refit makes the axes unit length, at
 * right angles and right-handed, keeping z's direction and then x as near as it can.
 */
public class ListUtil {
	private final DoublePoint3 origin = new DoublePoint3();
	private final DoubleVector3 xAxis = new DoubleVector3(1, 0, 0);
	private final DoubleVector3 yAxis = new DoubleVector3(0, 1, 0);
	private final DoubleVector3 zAxis = new DoubleVector3(0, 0, 1);

	public ListUtil() {
	}

	/**
	 * A null source leaves the default frame, with the origin at zero and the world axes.
	 */
	public ListUtil(ListUtil other) {
		if (other != null) {
			origin.set(other.origin);
			xAxis.set(other.xAxis);
			yAxis.set(other.yAxis);
			zAxis.set(other.zAxis);
		}
	}

	/**
	 * The origin is read from the translation column and the axes from the first three columns.
	 * refit then drops any scale or shear the matrix carries.
	 */
	public ListUtil(Matrix4d m) {
		if (m != null) {
			origin.set(m.m03, m.m13, m.m23);
			xAxis.set(m.m00, m.m10, m.m20);
			yAxis.set(m.m01, m.m11, m.m21);
			zAxis.set(m.m02, m.m12, m.m22);
			refit();
		}
	}

	/**
	 * This returns a resizable copy, unlike the fixed-size view that Arrays.asList gives.
	 */
	public static <T> List<T> asList(T[] items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	public static <T> List<T> listOf(T[] items) {
		return asList(items);
	}

	public void refit() {
		// A zero normal cannot be normalised, so world z is used instead.
		if (zAxis.lengthSquared() == 0) zAxis.set(0, 0, 1);
		zAxis.normalize();
		// y = z × x ignores any part of x along z. For example, z=(0,0,1) and x=(1,0,0) give
		// y=(0,1,0).
		yAxis.cross(zAxis, xAxis);
		// x is zero or parallel to z, so the cross product is near zero. A world axis that is not
		// close to z is used instead: world y once |z.x| reaches 0.9.
		if (yAxis.lengthSquared() < 1e-24) {
			DoubleVector3 helper = Math.abs(zAxis.x) < 0.9 ? new DoubleVector3(1, 0, 0) : new DoubleVector3(0, 1, 0);
			yAxis.cross(zAxis, helper);
		}
		yAxis.normalize();
		// x is rebuilt from y × z, so x, y, z stay right-handed. Continuing the example above
		// gives x=(1,0,0).
		xAxis.cross(yAxis, zAxis);
		xAxis.normalize();
	}

	/**
	 * Turning both y and z keeps x and the frame's handedness. It is a half turn about x.
	 */
	public void flip() {
		zAxis.negate();
		yAxis.negate();
	}

	/**
	 * The getters return copies, so changing a result never moves the frame.
	 */
	public DoublePoint3 getOrigin() {
		return new DoublePoint3(origin);
	}

	public void setOrigin(Tuple3d p) {
		// Only the origin moves; the axes are left as they are.
		origin.set(p);
	}

	public void setOrigin(Tuple3f p) {
		origin.set(p.x, p.y, p.z);
	}

	public void setPosition(Tuple3d p) {
		setOrigin(p);
	}

	public void moveTo(Tuple3d p) {
		origin.set(p);
	}

	public DoublePoint3 localPoint(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	/* A frame at the given origin whose normal is the given direction */
	public ListUtil alignTo(DoublePoint3 at, DoubleVector3 normal) {
		ListUtil result = new ListUtil(this);
		result.origin.set(at);
		// With a null or zero normal, the new frame keeps this frame's axes at the new origin.
		// This frame itself is never changed.
		if (normal != null && normal.lengthSquared() > 0) {
			result.zAxis.set(normal);
			result.refit();
		}
		return result;
	}

	/* origin, x, y and z axis as twelve numbers; parse reads it back */
	public String format() {
		StringBuilder b = new StringBuilder();
		for (Tuple3d t : new Tuple3d[] { origin, xAxis, yAxis, zAxis }) {
			// Double values are written in Java's shortest round-trip form, so parse restores each
			// number exactly.
			b.append(t.x).append(' ').append(t.y).append(' ').append(t.z).append(' ');
		}
		return b.toString().trim();
	}

	/**
	 * Groups of three numbers fill the origin, x, y and z in that order, and only complete groups
	 * are used. Missing groups leave their tuples unchanged, and numbers past twelve are ignored.
	 * A non-number throws NumberFormatException. There is no refit, so the axes are taken as
	 * written.
	 */
	public void parse(String text) {
		String[] parts = text.trim().split("\\s+");
		Tuple3d[] targets = { origin, xAxis, yAxis, zAxis };
		for (int i = 0; i < targets.length && 3 * i + 2 < parts.length; i++) {
			targets[i].set(Double.parseDouble(parts[3 * i]), Double.parseDouble(parts[3 * i + 1]),
					Double.parseDouble(parts[3 * i + 2]));
		}
	}

	public DoublePoint3 centerPoint() {
		return getOrigin();
	}

	public FloatPoint3 getCenter() {
		// The float copy may lose precision against the double origin.
		return new FloatPoint3(origin);
	}

	public DoubleVector3 getNormal() {
		return new DoubleVector3(zAxis);
	}

	// the other plane lies on this one: its normal within the angle (radians, either way round) and its origin within the
	// distance of this plane
	public boolean isClose(ListUtil other, double angleTolerance, double distanceTolerance) {
		if (other == null)
			return false;
		DoubleVector3 n1 = getNormal(), n2 = other.getNormal();
		// parse can leave a zero normal, which has no angle to compare.
		if (n1.length() == 0 || n2.length() == 0)
			return false;
		double angle = n1.angle(n2);
		// The angle lies in [0, π], so opposite normals count as parallel. For example, 179° is
		// treated as 1°.
		if (Math.min(angle, Math.PI - angle) > angleTolerance)
			return false;
		DoublePoint3 o1 = getOrigin(), o2 = other.getOrigin();
		// This is the distance of the other origin from this plane, along this frame's normal
		// only. Swapping the two frames can give a different answer.
		double offset = ((o2.x - o1.x) * n1.x + (o2.y - o1.y) * n1.y + (o2.z - o1.z) * n1.z) / n1.length();
		return Math.abs(offset) <= distanceTolerance;
	}

	public void setNormal(DoubleVector3 normal, boolean keepX) {
		DoubleVector3 oldX = new DoubleVector3(xAxis);
		// z is set before the projection, so old x is projected onto the plane of the new normal.
		zAxis.set(normal);
		xAxis.set(keepX ? oldX : projectOnPlane(oldX));
		refit();
	}

	public void setDirection(Vector3 direction, boolean keepNormal) {
		DoubleVector3 dir = new DoubleVector3(direction.getXValue(), direction.getYValue(), direction.getZValue());
		if (keepNormal) {
			// x is projected into the current plane and z stays as it is.
			xAxis.set(projectOnPlane(dir));
		} else {
			xAxis.set(dir);
			DoubleVector3 normal = new DoubleVector3();
			// The frame turns about the old y axis. A direction parallel to old y gives no normal,
			// so z is kept.
			normal.cross(xAxis, yAxis);
			if (normal.lengthSquared() > 1e-24) zAxis.set(normal);
		}
		refit();
	}

	public void setAxes(DoubleVector3 u, DoubleVector3 v, boolean flipU, boolean flipV) {
		DoubleVector3 a = new DoubleVector3(u);
		DoubleVector3 b = new DoubleVector3(v);
		if (flipU) a.negate();
		if (flipV) b.negate();
		xAxis.set(a);
		// z = u × v, so v fixes only the plane and which side y lies on. refit makes y the part of
		// v at right angles to u. Parallel u and v give a zero z, which refit resets to world z.
		zAxis.cross(a, b);
		refit();
	}

	public void setFrame(FloatVector3 u, FloatVector3 v, boolean flipU, boolean flipV) {
		setAxes(new DoubleVector3(u), new DoubleVector3(v), flipU, flipV);
	}

	public void setOrientation(DoubleVector3 view, DoubleVector3 up, boolean flipView, boolean flipUp) {
		DoubleVector3 z = new DoubleVector3(view);
		DoubleVector3 y = new DoubleVector3(up);
		if (flipView) z.negate();
		if (flipUp) y.negate();
		zAxis.set(z);
		// x = up × view, so after refit y is the part of up at right angles to view.
		xAxis.cross(y, z);
		refit();
	}

	private DoubleVector3 projectOnPlane(DoubleVector3 v) {
		DoubleVector3 n = new DoubleVector3(zAxis);
		// Normalising a copy makes the projection correct even if zAxis is not unit length.
		n.normalize();
		DoubleVector3 result = new DoubleVector3(n);
		// This computes v − (v·n)n. For example, v=(1,0,2) with n=(0,0,1) gives (1,0,0).
		result.scale(-v.dot(n));
		result.add(v);
		return result;
	}

	public FloatVector3 getXAxis() {
		return new FloatVector3(xAxis);
	}

	public FloatVector3 getYAxis() {
		return new FloatVector3(yAxis);
	}

	public FloatVector3 getZAxis() {
		return new FloatVector3(zAxis);
	}

	public FloatVector3 getXAxisFloat() {
		return getXAxis();
	}

	public FloatVector3 getYAxisFloat() {
		return getYAxis();
	}

	public FloatVector3 getZAxisFloat() {
		return getZAxis();
	}

	public FloatVector3 axisU() {
		return getXAxis();
	}

	public FloatVector3 axisV() {
		return getYAxis();
	}

	public FloatVector3 axisN() {
		return getZAxis();
	}

	public FloatVector3 getAxis() {
		return getXAxis();
	}

	public DoubleVector3 getXDirection() {
		return new DoubleVector3(xAxis);
	}

	public DoubleVector3 getYDirection() {
		return new DoubleVector3(yAxis);
	}

	public DoubleVector3 getZDirection() {
		return new DoubleVector3(zAxis);
	}

	public DoubleVector3 getFirstAxis() {
		return getXDirection();
	}

	public DoubleVector3 getSecondAxis() {
		return getYDirection();
	}

	public DoubleVector3 getThirdAxis() {
		return getZDirection();
	}

	public DoublePoint3 toWorld(double u, double v, double w) {
		return new DoublePoint3(
				origin.x + u * xAxis.x + v * yAxis.x + w * zAxis.x,
				origin.y + u * xAxis.y + v * yAxis.y + w * zAxis.y,
				origin.z + u * xAxis.z + v * yAxis.z + w * zAxis.z);
	}

	public FloatPoint3 toWorld(FloatPoint3 local) {
		return new FloatPoint3(toWorld(local.x, local.y, local.z));
	}

	public DoublePoint3 pointAt(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	/**
	 * w takes only whole numbers; use toWorld for a fractional height.
	 */
	public DoublePoint3 transform(double u, double v, int w) {
		return toWorld(u, v, w);
	}

	public FloatPoint3 fromLocal(float u, float v, float w) {
		return new FloatPoint3(toWorld(u, v, w));
	}

	public DoublePoint3 fromLocalPrecise(double u, double v, double w) {
		return toWorld(u, v, w);
	}

	public DoublePoint3 toLocalPrecise(DoublePoint3 p) {
		return toLocal(p);
	}

	// corners of a width x height rectangle centred on (u, v) at height w, counter-clockwise
	public List<FloatPoint3> sampleRect(double u, double v, double w, double width, double height) {
		double hw = 0.5 * width, hh = 0.5 * height;
		List<FloatPoint3> corners = new ArrayList<>(4);
		corners.add(new FloatPoint3(toWorld(u - hw, v - hh, w)));
		corners.add(new FloatPoint3(toWorld(u + hw, v - hh, w)));
		corners.add(new FloatPoint3(toWorld(u + hw, v + hh, w)));
		corners.add(new FloatPoint3(toWorld(u - hw, v + hh, w)));
		return corners;
	}

	public double lengthOf(double x, double y, double z) {
		return Math.sqrt(x * x + y * y + z * z);
	}

	public DoublePoint3 toLocal(DoublePoint3 p) {
		// Dot products with the axes undo toWorld only while the axes are orthonormal, which parse
		// or a direct axis setting can break.
		return new DoublePoint3(localX(p.x, p.y, p.z), localY(p.x, p.y, p.z), side(p.x, p.y, p.z));
	}

	public FloatPoint3 toLocal(FloatPoint3 p) {
		return new FloatPoint3((float) localX(p.x, p.y, p.z), (float) localY(p.x, p.y, p.z), (float) side(p.x, p.y, p.z));
	}

	/**
	 * There is no origin subtraction, so this is for directions, not points.
	 */
	public DoubleVector3 toLocalVector(double x, double y, double z) {
		return new DoubleVector3(
				x * xAxis.x + y * xAxis.y + z * xAxis.z,
				x * yAxis.x + y * yAxis.y + z * yAxis.z,
				x * zAxis.x + y * zAxis.y + z * zAxis.z);
	}

	// a direction given in the frame's axes, in world axes
	public DoubleVector3 toWorldVector(double u, double v, double w) {
		return new DoubleVector3(
				u * xAxis.x + v * yAxis.x + w * zAxis.x,
				u * xAxis.y + v * yAxis.y + w * zAxis.y,
				u * xAxis.z + v * yAxis.z + w * zAxis.z);
	}

	public double localX(double x, double y, double z) {
		return (x - origin.x) * xAxis.x + (y - origin.y) * xAxis.y + (z - origin.z) * xAxis.z;
	}

	public double localY(double x, double y, double z) {
		return (x - origin.x) * yAxis.x + (y - origin.y) * yAxis.y + (z - origin.z) * yAxis.z;
	}

	/**
	 * This is positive on the side that z points to and zero on the plane.
	 */
	public double side(double x, double y, double z) {
		return (x - origin.x) * zAxis.x + (y - origin.y) * zAxis.y + (z - origin.z) * zAxis.z;
	}

	public double signedDistance(DoublePoint3 p) {
		return side(p.x, p.y, p.z);
	}

	public double distance(double x, double y, double z) {
		return Math.abs(side(x, y, z));
	}

	/**
	 * Unlike lengthOf(x, y, z), this is the absolute extent along the x axis, not a Euclidean
	 * length.
	 */
	public double lengthOf(Vector3 v) {
		return Math.abs(v.getXValue() * xAxis.x + v.getYValue() * xAxis.y + v.getZValue() * xAxis.z);
	}

	public double widthOf(DoubleVector3 v) {
		return Math.abs(v.dot(yAxis));
	}

	public double heightOf(DoubleVector3 v) {
		return Math.abs(v.dot(zAxis));
	}

	public Matrix toMatrix() {
		// The values are in m00, m01 … m33 order: the axes as columns and the origin as the last
		// column, the same places the Matrix4d constructor reads them from.
		return new Matrix(new double[] {
				xAxis.x, yAxis.x, zAxis.x, origin.x,
				xAxis.y, yAxis.y, zAxis.y, origin.y,
				xAxis.z, yAxis.z, zAxis.z, origin.z,
				0, 0, 0, 1 });
	}

	@Override
	public String toString() {
		return "origin " + origin + ", x " + xAxis + ", y " + yAxis + ", z " + zAxis;
	}
}
