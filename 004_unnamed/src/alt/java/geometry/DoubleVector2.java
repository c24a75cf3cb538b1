package geometry;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2d;

/**
 * This class extends Vector2d in the vecmath package and implements Vector2 in
 * this package
 */

public class DoubleVector2 extends Vector2d implements Vector2 {

	private static final long serialVersionUID = -5235292775665234315L;

	public DoubleVector2() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param v1
	 */
	public DoubleVector2(final Tuple2d v1) {
		super(v1);
	}

	/**
	 * Constructor
	 * 
	 * @param v1
	 */
	public DoubleVector2(final Tuple2f v1) {
		super(v1);
	}

	/**
	 * Constructor
	 * 
	 * @param x
	 * @param y
	 */
	public DoubleVector2(final double x, final double y) {
		super(x, y);
	}

	/**
	 * Constructor
	 * 
	 * @param p
	 *            array holding x and y
	 */
	public DoubleVector2(final double[] p) {
		super(p);
	}

	/**
	 * Constructor
	 * 
	 * @param p
	 *            array holding x and y
	 */
	public DoubleVector2(final float[] p) {
		// Widening float to double is exact. The array must hold at least two values.
		super(p[0], p[1]);
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public float getFloatX() {
		return (float) x;
	}

	@Override
	public float getFloatY() {
		return (float) y;
	}

	@Override
	public void setX(double x) {
		this.x = x;
	}

	@Override
	public void setY(double y) {
		this.y = y;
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
	public double getLength() {
		return super.length();
	}

	@Override
	public double getLengthSquared() {
		return super.lengthSquared();
	}

	@Override
	public void normalizeInPlace() {
		super.normalize();
	}

	@Override
	public void normalizeFrom(final Vector2 v) {
		// stateCheck is 0 when StateHolder's state is non-zero and 54 when it is 0, so the early
		// return happens only while the state is non-zero.
		int check = StateHolder.stateCheck();
		if ((v instanceof FloatVector2)) {
			super.normalize(new DoubleVector2((FloatVector2) v));
			// a non-zero state check falls through to the second normalize
			if (check == 0) {
				return;
			}
		}
		// Any argument that is not a FloatVector2 must be a DoubleVector2, or this cast throws
		// ClassCastException.
		super.normalize((DoubleVector2) v);
	}

	public final double squaredLength() {
		// Same value as lengthSquared: (3, 4) gives 25.
		return x * x + y * y;
	}

	/**
	 * Return a new DoubleVector2 object with the same x and y values.
	 * 
	 * @param source
	 *            The vector from which to copy values
	 * @return The new DoubleVector2 object with the given x and y values, or
	 *         null if source is null
	 */
	public static DoubleVector2 copyOf(final Vector2 source) {
		// Reads through the double getters, so a float-backed source widens exactly.
		return source == null ? null : new DoubleVector2(source.getX(),
				source.getY());
	}
}
