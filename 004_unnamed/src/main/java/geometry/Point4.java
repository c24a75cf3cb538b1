package geometry;

import org.jogamp.vecmath.Point4d;
import org.jogamp.vecmath.Point4f;
import org.jogamp.vecmath.Tuple4d;

public interface Point4 extends ModelNode {
	float getFloatW();

	void setW(double val);

	void setFloatW(float val);

	/**
	 * These distances return float, not double.
	 */
	float distanceTo(Point4 pt);

	float distanceL1To(Point4 p1);

	float distanceLinfTo(Point4 p1);

	float distanceSquaredTo(Point4 p1);

	void projectOnto(Point4 vec4);

	default Point4d toPoint4d() {
		// A Tuple4d keeps its doubles; otherwise all four values, W included, come from the float
		// getters.
		return this instanceof Tuple4d ? new Point4d((Tuple4d) this) : new Point4d(getFloatX(), getFloatY(), getFloatZ(), getFloatW());
	}

	default Point4f toPoint4f() {
		return new Point4f(getFloatX(), getFloatY(), getFloatZ(), getFloatW());
	}
}
