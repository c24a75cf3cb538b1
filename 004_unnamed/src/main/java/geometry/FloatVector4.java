package geometry;

import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Tuple4f;
import org.jogamp.vecmath.Vector4f;

/**
 * This class extends Vector4f in the vecmath package and implements InpaintUtil
 * in this package
 */

public class FloatVector4 extends Vector4f implements InpaintUtil {
	private static final long serialVersionUID = -7320598015698055669L;

	public FloatVector4() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param t1
	 */
	public FloatVector4(final Tuple4f t1) {
		super(t1);
	}

	/**
	 * Constructor
	 * 
	 * @param t1
	 */
	public FloatVector4(final Tuple4d t1) {
		super(t1);
	}

	/**
	 * Constructor
	 * 
	 * @param x
	 * @param y
	 * @param z
	 * @param w
	 */
	public FloatVector4(final float x, final float y, final float z,
			final float w) {
		super(x, y, z, w);
	}

	/**
	 * Constructor from an array holding x, y, z and w.
	 */
	public FloatVector4(final float[] p) {
		super(p[0], p[1], p[2], p[3]);
	}

	/**
	 * Constructor from an array holding x, y, z and w.
	 */
	public FloatVector4(final double[] p) {
		// Each double is narrowed to float, so precision can be lost and values above the float
		// range become infinity.
		super((float) p[0], (float) p[1], (float) p[2], (float) p[3]);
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
	public void setX(double x) {
		this.x = (float) x;
	}

	@Override
	public void setY(double y) {
		this.y = (float) y;
	}

	@Override
	public void setZ(double z) {
		this.z = (float) z;
	}

	@Override
	public void setW(double w) {
		this.w = (float) w;
	}

	@Override
	public void setFloatX(float x) {
		this.x = x;
	}

	@Override
	public void setFloatY(float y) {
		this.y = y;
	}

	@Override
	public void setFloatZ(float z) {
		this.z = z;
	}

	@Override
	public void setFloatW(float w) {
		this.w = w;
	}

	@Override
	public float getFloatLength() {
		// The length is computed in float precision.
		return super.length();
	}

	@Override
	public float getFloatLengthSquared() {
		return super.lengthSquared();
	}

	@Override
	public void normalizeFloatInPlace() {
		super.normalize();
	}

	@Override
	public void normalizeFloatFrom(final InpaintUtil vec) {
		// stateCheck is 0 when StateHolder's state is non-zero and 54 when it is 0, so the early
		// return happens only while the state is non-zero.
		int check = StateHolder.stateCheck();
		if ((vec instanceof DoubleVector4)) {
			super.normalize(new FloatVector4((DoubleVector4) vec));
			// a non-zero state check falls through to the second normalize
			if (check == 0) {
				return;
			}
		}
		// Any argument that is not a DoubleVector4 must be a FloatVector4, or this cast throws
		// ClassCastException.
		super.normalize((FloatVector4) vec);
	}

	/** Always reports no match. */
	@Override
	public boolean matches(final ModelNode node) {
		return false;
	}
}
