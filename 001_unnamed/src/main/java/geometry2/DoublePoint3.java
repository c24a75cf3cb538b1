package geometry2;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import unnamed.Settings3;

/**
 * Point3d that exposes its coordinates and distances through {@link Geometry2}.
 */
public class DoublePoint3 extends Point3d implements Geometry2, BasePoint3, GeoPoint {
	private static final long serialVersionUID = 8477053594922208600L;
	private static Settings3[] pool;
	
	static {
		// The static field is still null when this block runs, so a five-slot array is always
		// installed at class load.
		if (getPool() == null)
			setPool(new Settings3[5]);
	}

	public DoublePoint3() {
	}

	public DoublePoint3(Tuple3d t) {
		super(t);
	}

	public DoublePoint3(Tuple3f t) {
		super(t);
	}

	public DoublePoint3(double x, double y, double z) {
		super(x, y, z);
	}
	
	// a key frame's altitude: the point's height as text
	public String getAltitude() {
		return String.valueOf(z);
	}

	public DoublePoint3(double[] v) {
		super(v);
	}
	
	public DoublePoint3(float[] v) {
		super(v[0], v[1], v[2]);
	}
	
	
	@Override
	public double getXValue() {
		return x;
	}
	
	@Override
	public double getYValue() {
		return y;
	}
	
	@Override
	public double getZValue() {
		return z;
	}
	
	@Override
	public float getXFloat() {
		return (float)x;
	}
	
	@Override
	public float getYFloat() {
		return (float)y;
	}
	
	@Override
	public float getZFloat() {
		return (float)z;
	}

	@Override
	public void setXValue(double v) {
		this.x = v;
	}
	
	@Override
	public void setYValue(double v) {
		this.y = v;
	}

	@Override
	public void setZValue(double v) {
		this.z = v;
	}
	
	@Override
	public void setXValue(float v) {
		this.x = v;
	}
	
	@Override
	public void setYValue(float v) {
		this.y = v;
	}
	
	@Override
	public void setZValue(float v) {
		this.z = v;
	}
	
	/**
	 * L2 (Euclidean) distance
	 */
	@Override
	public double doubleDistance(Geometry2 q) {
		// Example: from (0,0,0) to (1,2,2) this gives 3, the L1 form gives 5, the Linf form gives
		// 2 and the squared form gives 9.
		return distance(q.toDoublePoint3());
	}
	
	/**
	 * L1 (Manhattan) distance
	 */
	@Override
	public double doubleDistanceL1(Geometry2 q) {
		return distanceL1(q.toDoublePoint3());
	}
	
	/**
	 * Linf (Chebyshev) distance
	 */
	@Override
	public double doubleDistanceLinf(Geometry2 q) {
		return distanceLinf(q.toDoublePoint3());
	}
	
	/**
	 * Squared L2 distance
	 */
	@Override
	public double doubleDistanceSquared(Geometry2 q) {
		return distanceSquared(q.toDoublePoint3());
	}
	
	@Override
	public void projectFrom(DistanceTuple q) {
		// toPoint3() yields a DoublePoint4, and Point3d.project divides its x, y and z by its w,
		// so (2,4,6,2) becomes (1,2,3).
		project(q.toPoint3());
	}
	
	
	@Override
	public boolean approximatelyEquals(Coordinate q) {
		// The tolerance applies to each component, so two points count as equal only when no
		// coordinate differs by more than 1e-20.
		return epsilonEquals(q.toDoublePoint3(), 1e-20);
	}
	
	public static DoublePoint3 copyOf(Geometry2 q) {
		return null == q ? null : new DoublePoint3(q.getXValue(), q.getYValue(), q.getZValue());
	}

	public static void setPool(Settings3[] pool) {
		DoublePoint3.pool = pool;
	}

	public static Settings3[] getPool() {
		return pool;
	}

}
