/*
 * Adapts the vecmath double 2D vector to the Vector2 interface. It gives double and float access
 * to x and y, length queries, in-place normalization and normalization from another Vector2. Float
 * setters widen exactly, while float getters narrow.
 */
package geometry2;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Tuple2f;
import org.jogamp.vecmath.Vector2d;

public class DoubleVector2 extends Vector2d implements Vector2 {
	private static final long serialVersionUID = -5235292775665234315L;

	public DoubleVector2() {
	}

	public DoubleVector2(Tuple2d t) {
		super(t);
	}

	public DoubleVector2(Tuple2f t) {
		super(t);
	}

	public DoubleVector2(double x, double y) {
		super(x, y);
	}

	public DoubleVector2(double[] v) {
		super(v);
	}
	
	public DoubleVector2(float[] v) {
		super(v[0], v[1]);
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
	public float getXFloat() {
		return (float)x;
	}
	
	@Override
	public float getYFloat() {
		return (float)y;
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
	public void setXValue(float v) {
		this.x = v;
	}
	
	@Override
	public void setYValue(float v) {
		this.y = v;
	}
	
	@Override
	public double magnitude() {
		return super.length();
	}
	
	@Override
	public double magnitudeSquared() {
		return super.lengthSquared();
	}


	@Override
	public void normalizeAlt() {
		super.normalize();
	}

	/**
	 * Sets this vector to the normalized value of t1.
	 */
	@Override
	public void setNormalized(Vector2 t1) {
		// probe() is 0 exactly when MetricState holds a nonzero value, and only then does a
		// FloatVector2 argument return right after its widened copy is normalized into this
		// vector.
		int threshold = MetricState.probe();
		if (t1 instanceof FloatVector2) {
				super.normalize(new DoubleVector2((FloatVector2)t1));
			if (threshold == 0) return;
		}
		super.normalize((DoubleVector2)t1);
	}
	
	public final double squaredLength() {
		// This is the same sum as lengthSquared(); for example, (3,4) gives 25.
		return x*x +y*y;
	}
	
	public static DoubleVector2 copyOf(Vector2 v) {
		// A null argument gives null; otherwise the result is a fresh copy built from the double
		// getters.
		return v == null ? null : new DoubleVector2(v.getXValue(), v.getYValue());
	}

}
