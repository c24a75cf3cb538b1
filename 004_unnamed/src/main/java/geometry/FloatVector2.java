package geometry;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2f;

/**
 * This class extends Vector2f in the vecmath package and implements Vector2 in
 * this package
 */

public class FloatVector2 extends Vector2f implements Vector2 {
	private static final long serialVersionUID = 7657952100211680048L;

	public FloatVector2() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param v1
	 */
	public FloatVector2(final Tuple2f v1) {
		super(v1);
	}

	/**
	 * Constructor
	 * 
	 * @param v1
	 */
	public FloatVector2(final Tuple2d v1) {
		super(v1);
	}

	/**
	 * Constructor
	 * 
	 * @param x
	 * @param y
	 */
	public FloatVector2(final float x, final float y) {
		super(x, y);
	}

	/**
	 * Constructor
	 * 
	 * @param p
	 *            array holding x and y
	 */
	public FloatVector2(final float[] p) {
		super(p);
	}

	/**
	 * Constructor
	 * 
	 * @param p
	 *            array holding x and y
	 */
	public FloatVector2(final double[] p) {
		// Each double is narrowed to float; values above the float range become infinity.
		super((float) p[0], (float) p[1]);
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
	public void setX(double x) {
		this.x = (float) x;
	}

	@Override
	public void setY(double y) {
		this.y = (float) y;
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
	public float getFloatLength() {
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
	public void normalizeFloatFrom(final Vector2 v) {
		// The state is read once, before any normalize, so a change during normalization does not
		// affect the branch.
		int state = StateHolder.getState();
		if ((v instanceof DoubleVector2)) {
			super.normalize(new FloatVector2((DoubleVector2) v));
			// a zero state falls through to the second normalize
			if (state != 0) {
				return;
			}
		}
		// Any argument that is not a DoubleVector2 must be a FloatVector2, or this cast throws
		// ClassCastException.
		super.normalize((FloatVector2)v);
	}

	@Override
	public void scale(final double alpha) {
		// The cast picks the float overload of scale, so this does not call itself. Alpha is
		// rounded to float first.
		scale((float) alpha);
	}

	/**
	 * Return a new FloatVector2 object with the same x and y values.
	 * 
	 * @param source
	 *            The vector from which to copy values
	 * @return The new FloatVector2 object with the given x and y values, or
	 *         null if source is null
	 */
	public static FloatVector2 copyOf(final Vector2 source) {
		// Reads through the float getters, so a double-backed source is rounded to float.
		return source == null ? null : new FloatVector2(source.getFloatX(),
				source.getFloatY());
	}
}
