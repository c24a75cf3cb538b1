/*
 * Adapts the vecmath float 3D vector to Vector3 with float and double coordinate access, length
 * queries, normalization from another Vector3, a tolerance comparison and a null-preserving copy.
 * The float length methods override the Vector3 defaults, which otherwise delegate to the double
 * versions and back.
 */
package geometry2;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

/**
 * Vector3f that exposes its coordinates through {@link Vector3}.
 */
public class FloatVector3 extends Vector3f implements Vector3 {
	private static final long serialVersionUID = -9060373114328210742L;

	public FloatVector3() {
	}

	public FloatVector3(Tuple3f t) {
		super(t);
	}

	public FloatVector3(Tuple3d t) {
		super(t);
	}

	public FloatVector3(float x, float y, float z) {
		super(x, y, z);
	}
	
	public FloatVector3(float[] v) {
		super(v);
	}
	
	public FloatVector3(double[] v) {
		// Narrows each double to float and reads only v[0] to v[2].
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
	 * Length of the vector: sqrt(x*x + y*y + z*z).
	 * @return float
	 */
	@Override
	public float magnitudeFloat() {
		return super.length();
	}
	
	/**
	 * Squared length of the vector: x*x + y*y + z*z.
	 * @return float
	 */
	@Override
	public float magnitudeSquaredFloat() {
		return super.lengthSquared();
	}
	
	/**
	 * Sets this vector to the normalized value of a.
	 * @param a the vector to normalize
	 * 
	 */
	@Override
	public void assignAlt(Vector3 a) {
		// This reads MetricState's value directly. When the value is nonzero, a DoubleVector3
		// argument returns right after its narrowed copy is normalized into this vector.
		int flag = MetricState.getValue();
		if (a instanceof DoubleVector3) {
			super.normalize(new FloatVector3((DoubleVector3)a));
			if (flag != 0) return;
		}
		super.normalize((FloatVector3)a);
	}
	

	@Override
	public boolean approximatelyEquals(Coordinate v) {
		// The tolerance is 1e-7 per component, applied after v is converted with toFloatVector3().
		return epsilonEquals(v.toFloatVector3(), 1e-7F);
	}
	
	public static FloatVector3 copyOf(Vector3 v) {
		// Null stays null; otherwise the copy goes through the float getters, so double inputs
		// lose precision.
		return v == null ? null : new FloatVector3(v.getXFloat(), v.getYFloat(), v.getZFloat());
	}
}
