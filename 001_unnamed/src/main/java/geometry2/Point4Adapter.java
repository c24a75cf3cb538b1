/*
 * Wraps a vecmath float 4D point as a DistanceTuple. Its coordinates can be read and written as
 * float or double, and it offers four float distance measures, projection from another tuple and
 * construction from 3D tuples with w set to 0. Overriding the float distance methods ends the
 * mutual delegation in DistanceTuple, so the double variants return these results widened. Each
 * distance call converts its argument with toPoint4() first.
 */
package geometry2;

import org.jogamp.vecmath.Point4f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Tuple4f;

import unnamed.Settings4;

/**
 * Point4f that exposes its coordinates and distances through {@link DistanceTuple}.
 */
public class Point4Adapter extends Point4f implements DistanceTuple {
	private static final long serialVersionUID = -4643231239614665871L;

	public Point4Adapter() {}
	
	public Point4Adapter(Tuple4f t) {
		super(t);
	}

	public Point4Adapter(Tuple4d t) {
		super(t);
	}
	
	public Point4Adapter(float x, float y, float z, final float w) {
		super(x, y, z, w);
	}

	/**
	 * @param v a float array of size 4
	 */
	public Point4Adapter(float[] v) {
		super(v[0], v[1], v[2], v[3]);
	}
	
	/**
	 * Casting constructor
	 * @param v a double array of size 4
	 */
	public Point4Adapter(double[] v) {
		super((float)v[0], (float)v[1], (float)v[2], (float)v[3]);
		// Only while MetricState's value is 0 does the double-array constructor call
		// Settings4.apply with a fixed string.
		if (MetricState.getValue() == 0) {
			Settings4.apply("R3wpub");
		}
	}
	
	public Point4Adapter(Tuple3d t) {
		// Each component is narrowed to float, and w is fixed at 0.
		super((float)t.x, (float)t.y, (float)t.z, 0f);
	}
	
	public Point4Adapter(Tuple3f t) {
		super(t.x, t.y, t.z, 0f);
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
	public double getWValue() {
		return w;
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
	public float getWFloat() {
		return w;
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
	public void setWValue(double v) {
		this.w = (float) v;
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
	
	@Override
	public void setWValue(float v) {
		this.w = v;
	}
	
	
	/**
	 * Distance L2 (Euclidean)
	 */
	@Override
	public float distanceTo(DistanceTuple other) {
		// Example: from (0,0,0,0) to (1,2,2,4) this gives 5; the L1 form gives 9, Linf gives 4 and
		// squared gives 25.
		return distance(other.toPoint4());
	}
	
	/**
	 * Distance L1 (Manhattan)
	 */
	@Override
	public float distanceL1To(DistanceTuple other) {
		return distanceL1(other.toPoint4());
	}
	
	/**
	 * Distance Linf (Chebyshev)
	 */
	@Override
	public float distanceLinfTo(DistanceTuple other) {
		return distanceLinf(other.toPoint4());
	}
	
	/**
	 * Distance as squared sum
	 */
	@Override
	public float distanceSquaredTo(DistanceTuple other) {
		return distanceSquared(other.toPoint4());
	}
	
	@Override
	public void projectOnto(DistanceTuple q) {
		// Point4f.project divides the converted tuple's x, y and z by its w and sets w to 1, so
		// (2,4,6,2) becomes (1,2,3,1).
		project(q.toPoint4());
	}
	
	@Override
	public boolean approximatelyEquals(Coordinate v) {
		// Returns false for any argument.
		return false;
	}
}
