/*
 * Wraps a vecmath float 3D point for the Geometry2 interfaces. It offers float and double
 * coordinate access, four kinds of distance, projection from a 4D tuple, a tolerance comparison
 * and a null-preserving copy. Double setters narrow to float, so any precision beyond float is
 * lost. Each distance call converts its argument with toFloatPoint3() before using Point3f math.
 */
package geometry2;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

/**
 * Point3f that exposes its coordinates and distances through {@link Geometry2}.
 */
public class FloatPoint3 extends Point3f implements Geometry2, BasePoint3, GeoPoint {
	private static final long serialVersionUID = 6465180029530032773L;

	public FloatPoint3() {
		
	}

	public FloatPoint3(Tuple3f t) {
		super(t);
	}

	public FloatPoint3(Tuple3d t) {
		super(t);
	}

	public FloatPoint3(float x, float y, float z) {
		super(x, y, z);
	}
	
	public FloatPoint3(float[] v) {
		super(v);
	}
	
	public FloatPoint3(double[] v) {
		// Each double is narrowed to float, and only the first three entries are read.
		super((float) v[0], (float) v[1], (float) v[2]);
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
		return x;
	}
	
	@Override
	public float getYFloat() {
		return y;
	}
	
	@Override
	public float getZFloat() {
		return z;
	}

	@Override
	public void setXValue(double v) {
		this.x = (float) v;
	}
	
	@Override
	public void setYValue(double v) {
		this.y = (float) v;
	}
	
	@Override
	public void setZValue(double v) {
		this.z = (float) v;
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
	public float floatDistance(Geometry2 q) {
		return distance(q.toFloatPoint3());
	}
	
	/**
	 * L1 (Manhattan) distance
	 */
	@Override
	public float floatDistanceL1(Geometry2 q) {
		// This is the sum of absolute coordinate differences; for example, (0,0,0) to (1,-2,2)
		// gives 5, while the Linf form gives 2.
		return distanceL1(q.toFloatPoint3());
	}
	
	/**
	 * Linf (Chebyshev) distance
	 */
	@Override
	public float floatDistanceLinf(Geometry2 q) {
		return distanceLinf(q.toFloatPoint3());
	}
	
	/**
	 * Squared L2 distance
	 */
	@Override
	public float floatDistanceSquared(Geometry2 q) {
		return distanceSquared(q.toFloatPoint3());
	}
	
	@Override
	public void projectFrom(DistanceTuple q) {
		// toPoint4() gives a Point4Adapter, and Point3f.project divides its x, y and z by its w.
		project(q.toPoint4());
	}
	
	
	@Override
	public boolean approximatelyEquals(Coordinate q) {
		// The tolerance is 1e-7 per component, applied after v is converted with toFloatPoint3().
		return epsilonEquals(q.toFloatPoint3(), 1e-7F);
	}
	
	public static FloatPoint3 copyOf(Geometry2 q) {
		return null == q ? null : new FloatPoint3(q.getXFloat(), q.getYFloat(), q.getZFloat());
	}
}
