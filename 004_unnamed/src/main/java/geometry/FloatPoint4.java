/*
 * A four-component float point on vecmath's Point4f that exposes its coordinates through the
 * Point4 accessors. Double-valued setters and constructors narrow to float, while the distance and
 * projection methods turn the other point into a Point4f with toPoint4f and let Point4f do the
 * math. The double-array constructor also reads the shared StateHolder value and may hand Guard2 a
 * new guard array.
 */
package geometry;

import org.jogamp.vecmath.Point4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Tuple4f;

import unnamed.Guard2;

/**
 * This class defines a Point4f which implements Point4.
 */

public class FloatPoint4 extends Point4f implements Point4 {
	private static final long serialVersionUID = -4643231239614665871L;

	public FloatPoint4() {
		super();
	}

	public FloatPoint4(final Tuple4f t1) {
		super(t1);
	}

	public FloatPoint4(final Tuple4d t1) {
		super(t1);
	}

	public FloatPoint4(final float x, final float y, final float z,
			final float w) {
		super(x, y, z, w);
	}

	public FloatPoint4(final float[] p) {
		super(p[0], p[1], p[2], p[3]);
	}

	/**
	 * Each entry is cast to float, so precision beyond float is lost; the array needs at least
	 * four entries or indexing throws.
	 */
	public FloatPoint4(final double[] p) {
		super((float) p[0], (float) p[1], (float) p[2], (float) p[3]);

		// stateCheck returns nonzero only when StateHolder's state is 0; in that case Guard2
		// receives a one-element array whose only entry is null.
		if (StateHolder.stateCheck()!=0) {
			Guard2.setGuards(new Guard2[] { null });
		}
	}

	/**
	 * Creates a Point4f from the x, y and z of a Tuple3d, with w set to 0.
	 */
	public FloatPoint4(final Tuple3d array) {
		// Only x, y and z are taken, narrowed to float, and w is fixed at 0, so (1.5, 2, 3)
		// becomes (1.5, 2, 3, 0).
		super((float) array.x, (float) array.y, (float) array.z, 0);
	}

	/**
	 * Creates a Point4f from the x, y and z of a Tuple3f, with w set to 0.
	 */
	public FloatPoint4(final Tuple3f array) {
		super(array.x, array.y, array.z, 0);
	}





	@Override
	public float getFloatX() {
		return x;
	}

	@Override
	public float getFloatY() {
		return y;
	}

	@Override
	public float getFloatZ() {
		return z;
	}

	@Override
	public float getFloatW() {
		return w;
	}

	@Override
	public void setX(double val) {
		x = (float) val;
	}

	@Override
	public void setY(double val) {
		y = (float) val;
	}

	@Override
	public void setZ(double val) {
		z = (float) val;
	}

	@Override
	public void setW(double val) {
		w = (float) val;
	}

	@Override
	public void setFloatX(float val) {
		x = val;
	}

	@Override
	public void setFloatY(float val) {
		y = val;
	}

	@Override
	public void setFloatZ(float val) {
		z = val;
	}

	@Override
	public void setFloatW(float val) {
		w = val;
	}

	@Override
	public float distanceTo(Point4 pt) {
		return super.distance(pt.toPoint4f());
	}

	@Override
	public float distanceL1To(Point4 p1) {
		return super.distanceL1(p1.toPoint4f());
	}

	@Override
	public float distanceLinfTo(Point4 p1) {
		return super.distanceLinf(p1.toPoint4f());
	}

	@Override
	public float distanceSquaredTo(Point4 p1) {
		return super.distanceSquared(p1.toPoint4f());
	}

	@Override
	public void projectOnto(Point4 vec4) {
		super.project(vec4.toPoint4f());
	}

	/** Always reports no match. */
	@Override
	public boolean matches(final ModelNode node) {
		return false;
	}
}
