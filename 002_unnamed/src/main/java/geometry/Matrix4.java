package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

public class Matrix4 extends Matrix4d {

	private static final long serialVersionUID = 1L;

	public Matrix4() {
		super();
		// Starts as the identity, not the all-zero matrix the vecmath default constructor gives.
		setIdentity();
	}

	public Matrix4(final Matrix4d m) {
		super(m);
	}

	public Matrix4(final Matrix4f m) {
		super(m);
	}

	public Matrix4(final double[] v) {
		super(v);
	}

	// the translation part: where the local origin lands
	public geom.Point32 getCenter() {
		return new geom.Point32(m03, m13, m23);
	}

	// the direction of the local z axis
	public geom.Vector3 getAxis() {
		// The third column, so any scale in the matrix changes its length before normalizing.
		geom.Vector3 axis = new geom.Vector3(m02, m12, m22);
		// A zero column is returned as is, because normalizing it would divide by zero.
		if (axis.lengthSquared() > 0) {
			axis.normalize();
		}
		return axis;
	}

	public geom.Vector3 transformVector(final FloatVector3 v, final boolean normalize) {
		geom.Vector3 out = new geom.Vector3(v.x, v.y, v.z);
		transform(out);
		if (normalize && out.lengthSquared() > 0) {
			out.normalize();
		}
		return out;
	}

	public Point32 transformPoint(final org.jogamp.vecmath.Point3f p, final boolean copy) {
		Point32 out = new Point32(p);
		transform(out);
		return out;
	}

	// moves the point by this transform; a copy when asked, else the point itself
	public Point32 applyTo(final Point32 p, final boolean copy) {
		// With copy false the caller's point is changed in place and returned.
		Point32 out = copy ? new Point32(p) : p;
		transform(out);
		return out;
	}

	// a group-space point in the space this transform places it in (GroupElement's projection)
	public Point32 project(final Point32 p, final boolean copy) {
		return applyTo(p, copy);
	}
}
