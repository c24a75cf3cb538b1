package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * This class defines a Point3f which implements Point2.
 */

public class FloatPoint3 extends Point3f implements Point2 {
	private static final long serialVersionUID = 6465180029530032773L;

	/**
	 * default constructor
	 */
	public FloatPoint3() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param P
	 */
	public FloatPoint3(final Tuple3f P) {
		super(P);
	}

	/**
	 * Constructor
	 * 
	 * @param P
	 */
	public FloatPoint3(final Tuple3d P) {
		super(P);
	}

	/**
	 * Constructor
	 * 
	 * @param x
	 * @param y
	 * @param z
	 */
	public FloatPoint3(final float x, final float y, final float z) {
		super(x, y, z);
	}

	/**
	 * Constructor
	 * 
	 * @param P
	 */
	public FloatPoint3(final float[] P) {
		// The array must hold at least three values.
		super(P);
	}

	/**
	 * Constructor
	 * 
	 * @param P
	 */
	public FloatPoint3(final double[] P) {
		// Each double is narrowed to float; values above the float range become infinity.
		super((float) P[0], (float) P[1], (float) P[2]);
	}




	// the three coordinates, separated by spaces
	public String asText() {
		return x + " " + y + " " + z;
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
	public void setX(double v) {
		x = (float) v;
	}

	@Override
	public void setY(double v) {
		y = (float) v;
	}

	@Override
	public void setZ(double v) {
		z = (float) v;
	}

	@Override
	public void setFloatX(float v) {
		x = v;
	}

	@Override
	public void setFloatY(float v) {
		y = v;
	}

	@Override
	public void setFloatZ(float v) {
		z = v;
	}

	@Override
	public float floatDistanceTo(final Point2 pt) {
		// The other point is converted with toPoint3f, so the distance is computed in float
		// precision.
		return super.distance(pt.toPoint3f());
	}

	@Override
	public float distanceL1Check(final Point2 pt) {
		return super.distanceL1(pt.toPoint3f());
	}

	@Override
	public float floatDistanceLinfTo(final Point2 pt) {
		return super.distanceLinf(pt.toPoint3f());
	}

	@Override
	public float floatDistanceSquaredTo(final Point2 pt) {
		return super.distanceSquared(pt.toPoint3f());
	}

	@Override
	public void projectOnto(final Point4 p1) {
		// The argument is converted to float, and its x, y and z are divided by its w. A w of 0
		// gives infinite or NaN components.
		super.project(p1.toPoint4f());
	}

	@Override
	public boolean matches(final ModelNode node) {
		// Each component must differ by at most 1e-7. This is below the float spacing at 1.0
		// (about 1.19e-7), so components near 1 must be equal to match.
		return epsilonEquals(node.asPoint3f(), (float) 1e-7);
	}

	/**
	 * Return a new FloatPoint3 object with the same x, y and z values.
	 * 
	 * @param pt
	 *            The point from which to copy values
	 * @return The new FloatPoint3 object with the given x, y and z values, or
	 *         null if pt is null
	 */
	public static FloatPoint3 copyOf(final Point2 pt) {
		// Reads through the float getters, so a double-backed source is rounded to float.
		return pt == null ? null : new FloatPoint3(pt.getFloatX(), pt.getFloatY(), pt.getFloatZ());
	}
}
