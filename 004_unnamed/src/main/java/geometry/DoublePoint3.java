package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * This class defines a Point3d which implements Point2.
 */

public class DoublePoint3 extends Point32 implements Point2 {
	private static final long serialVersionUID = 8477053594922208600L;

	private static boolean flag;

	/**
	 * default constructor
	 */
	public DoublePoint3() {
		super();
	}

	/**
	 * Constructor
	 * 
	 * @param P
	 */
	public DoublePoint3(final Tuple3d P) {
		super(P);
	}

	/**
	 * Constructor
	 * 
	 * @param P
	 */
	public DoublePoint3(final Tuple3f P) {
		super(P);
	}

	/**
	 * Constructor
	 * 
	 * @param x
	 * @param y
	 * @param z
	 */
	public DoublePoint3(final double x, final double y, final double z) {
		super(x, y, z);
	}

	/**
	 * Constructor
	 * 
	 * @param P
	 */
	public DoublePoint3(final double[] P) {
		super(P);
	}

	/**
	 * Constructor
	 * 
	 * @param P
	 */
	public DoublePoint3(final float[] P) {
		// Widening float to double is exact. The array must hold at least three values.
		super(P[0], P[1], P[2]);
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
	public float getFloatZ() {
		return (float) z;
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
	public double distanceTo(final Point2 pt) {
		// The other point is converted with toPoint3d, so the distance is computed in double
		// precision.
		return super.distance(pt.toPoint3d());
	}

	@Override
	public double distanceL1To(final Point2 pt) {
		return super.distanceL1(pt.toPoint3d());
	}

	@Override
	public double distanceLinfTo(final Point2 pt) {
		return super.distanceLinf(pt.toPoint3d());
	}

	@Override
	public double distanceSquaredTo(final Point2 pt) {
		return super.distanceSquared(pt.toPoint3d());
	}

	@Override
	public void projectOnto(final Point4 p1) {
		// Point3d.project divides x, y and z of the argument by its w: (2, 4, 6, 2) gives (1, 2,
		// 3). A w of 0 gives infinite or NaN components.
		super.project(p1.toPoint4d());
	}

	@Override
	public boolean matches(final ModelNode node) {
		// A tolerance of 1e-20 is tighter than double rounding at ordinary magnitudes: 0.1 + 0.2
		// and 0.3 differ by about 5.6e-17, so they do not match.
		return epsilonEquals(node.asPoint3d(), 1.E-20D);
	}

	// whether the point lies within the distance of the plane (GUESS: the angle tolerance, which two planes are compared
	// with in 001 Quadrilateral, is not read for a point)
	public boolean matches(final unnamed.Projection plane, final double angleTolerance, final double distance) {
		return plane.distanceTo(x, y, z) <= distance;
	}

	/**
	 * Return a new DoublePoint3 object with the same x, y and z values.
	 * 
	 * @param pt
	 *            The point from which to copy values
	 * @return The new DoublePoint3 object with the given x, y and z values, or
	 *         null if pt is null
	 */
	public static DoublePoint3 copyOf(final Point2 pt) {
		// A double-backed source is copied as is; a float-backed one widens exactly.
		if (pt instanceof Tuple3d) {
			return new DoublePoint3((Tuple3d) pt);
		}
		return pt == null ? null : new DoublePoint3(pt.getFloatX(), pt.getFloatY(), pt.getFloatZ());
	}

	public static void setFlag(boolean flag)
	{
		DoublePoint3.flag = flag;
	}

	public static boolean getFlag()
	{
		return flag;
	}

	public static boolean isFlagClear()
	{
		// True exactly when the flag is false.
		if (!getFlag())
		{
			return true;
		}
		return false;
	}

	static
	{
		// The flag starts false, so this block never changes it. It stays false until setFlag is
		// called.
		if (DoublePoint3.getFlag())
		{
			DoublePoint3.setFlag(true);
		}
	}
        
}
