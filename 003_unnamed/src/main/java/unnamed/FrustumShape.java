package unnamed;

import geom.Point3;
import geom.Point32;
import geom.Transform;
import geom.Vector3;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Group;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

// a view frustum: from the origin along forward, up along axis, opening by the two half-angles between the near and far distances
public class FrustumShape {
	private final Point32 origin;
	private final Vector3 axis;
	private final Vector3 forward;
	private final double halfAngleX;
	private final double halfAngleY;
	private final double nearPlane;
	private final double farPlane;

	private final Vector3 right = new Vector3();
	private final Vector3 up = new Vector3();
	private final Vector3 ahead = new Vector3();

	public FrustumShape(Point32 origin, Vector3 axis, Vector3 forward, double halfAngleX, double halfAngleY, double nearPlane, double farPlane) {
		// Origin, axis and forward are copies, and the getters return copies too, so callers can
		// neither move the frustum nor be moved by it.
		this.origin = new Point32(origin);
		this.axis = new Vector3(axis);
		this.forward = new Vector3(forward);
		this.halfAngleX = halfAngleX;
		this.halfAngleY = halfAngleY;
		this.nearPlane = nearPlane;
		this.farPlane = farPlane;
		buildFrame();
	}

	// the other one moved by the transform
	public FrustumShape(FrustumShape other, Transform transform) {
		this(other.origin, other.axis, other.forward, other.halfAngleX, other.halfAngleY, other.nearPlane, other.farPlane);
		// The copies are moved first and the frame is rebuilt afterwards, because this() built it
		// from the unmoved vectors. The angles and distances are not scaled by the transform.
		transform.transform(origin);
		transform.transform(axis);
		transform.transform(forward);
		buildFrame();
	}

	private void buildFrame() {
		// Up is the axis with its share along ahead removed, so it is at right angles to ahead
		// even when axis is not. Axis must not be parallel to forward, or up has zero length.
		ahead.set(forward);
		ahead.normalize();
		up.scaleAdd(-axis.dot(ahead), ahead, axis);
		up.normalize();
		// Right is ahead × up: looking along -z with y up gives right = +x.
		right.cross(ahead, up);
	}

	public Point32 getOrigin() {
		return new Point32(origin);
	}

	public Vector3 getAxis() {
		return new Vector3(axis);
	}

	public Vector3 getForward() {
		return new Vector3(forward);
	}

	public double getNearPlane() {
		return nearPlane;
	}

	public double getFarPlane() {
		return farPlane;
	}

	// the full opening angles, across (x) and up (y)
	public Point3 getSize() {
		// The half-angles are in radians, since the trig functions take them that way.
		return new Point3(2.0 * halfAngleX, 2.0 * halfAngleY);
	}

	// the opening's area on the image plane at distance one
	public double getArea() {
		// The width 2·tan(hx) times the height 2·tan(hy); with both half-angles at 45° the area is
		// 4.
		return 4.0 * Math.tan(halfAngleX) * Math.tan(halfAngleY);
	}

	// the circle round the opening on the image plane at distance one
	public Circle getFootprint() {
		Circle circle = new Circle();
		circle.include(0.0, 0.0);
		// The radius is the half-diagonal of the opening; with both half-angles at 45° it is √2 ≈
		// 1.414.
		circle.setRadius(Math.hypot(Math.tan(halfAngleX), Math.tan(halfAngleY)));
		return circle;
	}

	/**
	 * The point's coordinates across, up and along ahead; right, up and ahead are unit vectors at
	 * right angles, so plain dot products suffice.
	 */
	private double[] toLocal(Tuple3d p) {
		double dx = p.x - origin.x, dy = p.y - origin.y, dz = p.z - origin.z;
		return new double[] {
				dx * right.x + dy * right.y + dz * right.z,
				dx * up.x + dy * up.y + dz * up.z,
				dx * ahead.x + dy * ahead.y + dz * ahead.z };
	}

	// the signed distances of a point to the six bounding planes, positive inside
	private double[] planeDistances(Tuple3d p) {
		double[] l = toLocal(p);
		double cx = Math.cos(halfAngleX), sx = Math.sin(halfAngleX);
		double cy = Math.cos(halfAngleY), sy = Math.sin(halfAngleY);
		// The four side planes pass through the origin. With hx at 45°, the local point (1, 0, 1)
		// gives 0.707 - 0.707 = 0 for the first, so it lies on that plane.
		return new double[] {
				l[2] * sx - l[0] * cx,
				l[2] * sx + l[0] * cx,
				l[2] * sy - l[1] * cy,
				l[2] * sy + l[1] * cy,
				l[2] - nearPlane,
				farPlane - l[2] };
	}

	public boolean intersectsSphere(Point32 center, double radius) {
		for (double d : planeDistances(center)) {
			// A sphere that touches the frustum is never refused. One that lies just beyond an
			// edge or corner can still pass, since each plane is tested on its own.
			if (d < -radius) {
				return false;
			}
		}
		return true;
	}

	public Containment classify(Bounds box) {
		// An invalid box gives UNKNOWN, which intersects counts as no intersection.
		if (!Bounds.isValid(box)) {
			return Containment.UNKNOWN;
		}
		int[] inside = new int[6];
		box.getCorners(new Point32()).forEach(corner -> {
			double[] d = planeDistances(corner);
			for (int i = 0; i < 6; i++) {
				// Counts, for each plane, how many of the eight corners lie on its inner side.
				if (d[i] >= 0.0) {
					inside[i]++;
				}
			}
		});
		boolean all = true;
		for (int count : inside) {
			if (count == 0) {
				return Containment.EXCLUDED;
			}
			all &= count == 8;
		}
		// A box with no corner inside some plane is excluded; all eight inside all six planes
		// means included. A box near an edge can come out PARTIALLY without truly overlapping.
		return all ? Containment.INCLUDED : Containment.PARTIALLY;
	}

	public boolean intersects(Bounds box) {
		Containment containment = classify(box);
		return containment == Containment.INCLUDED || containment == Containment.PARTIALLY;
	}

	// takes the box's corners onto the image plane at distance one into the circle; false when a corner lies behind the origin
	public boolean project(Bounds box, Circle circle) {
		// A one-element array, because the lambda cannot assign a local variable.
		boolean[] behind = new boolean[1];
		box.getCorners(new Point32()).forEach(corner -> {
			double[] l = toLocal(corner);
			// Corners at or behind the origin's plane are not projected, which keeps a zero or
			// negative depth out of the division. A false result means the circle holds only the
			// other corners.
			if (l[2] <= 0.0) {
				behind[0] = true;
			} else {
				// A local corner at (2, 1, 4) lands at (0.5, 0.25).
				circle.include(l[0] / l[2], l[1] / l[2]);
			}
		});
		return !behind[0];
	}

	public BranchGroup createGroup() {
		BranchGroup group = new BranchGroup();
		// These capabilities let the group be detached, and its children read and replaced, while
		// it is live; updateGroup depends on them.
		group.setCapability(BranchGroup.ALLOW_DETACH);
		group.setCapability(Group.ALLOW_CHILDREN_READ);
		group.setCapability(Group.ALLOW_CHILDREN_WRITE);
		group.setCapability(Group.ALLOW_CHILDREN_EXTEND);
		updateGroup(group);
		return group;
	}

	// puts the outline of this frustum in place of what the group showed
	public void updateGroup(BranchGroup group) {
		// The old outline goes before the new one is added. Java 3D only lets a live group drop a
		// child that is a BranchGroup with ALLOW_DETACH, which is why the outline is wrapped so.
		group.removeAllChildren();
		BranchGroup outline = new BranchGroup();
		outline.setCapability(BranchGroup.ALLOW_DETACH);
		outline.addChild(new Shape3D(buildOutline()));
		group.addChild(outline);
	}

	private LineArray buildOutline() {
		Point3d[] nearCorners = corners(nearPlane);
		Point3d[] farCorners = corners(farPlane);
		// 12 edges of two vertices each make 24 coordinates; each pass adds one near edge, one far
		// edge and the edge joining them.
		LineArray lines = new LineArray(24, LineArray.COORDINATES);
		int v = 0;
		for (int i = 0; i < 4; i++) {
			lines.setCoordinate(v++, nearCorners[i]);
			// (i + 1) % 4 closes the ring, joining corner 3 back to corner 0.
			lines.setCoordinate(v++, nearCorners[(i + 1) % 4]);
			lines.setCoordinate(v++, farCorners[i]);
			lines.setCoordinate(v++, farCorners[(i + 1) % 4]);
			lines.setCoordinate(v++, nearCorners[i]);
			lines.setCoordinate(v++, farCorners[i]);
		}
		return lines;
	}

	private Point3d[] corners(double distance) {
		// The half-width at that distance: at distance 10 and a 30° half-angle it is 10·tan 30° ≈
		// 5.77.
		double w = distance * Math.tan(halfAngleX);
		double h = distance * Math.tan(halfAngleY);
		// The corners go round in order, so consecutive entries share an edge.
		double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		Point3d[] result = new Point3d[4];
		for (int i = 0; i < 4; i++) {
			Point3d p = new Point3d(origin);
			p.scaleAdd(distance, ahead, p);
			p.scaleAdd(signs[i][0] * w, right, p);
			p.scaleAdd(signs[i][1] * h, up, p);
			result[i] = p;
		}
		return result;
	}
}
