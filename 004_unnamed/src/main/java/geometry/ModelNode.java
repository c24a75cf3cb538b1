package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

public interface ModelNode {
	float getFloatX();

	float getFloatY();

	float getFloatZ();

	void setX(double v);

	void setY(double v);

	void setZ(double v);

	void setFloatX(float v);

	void setFloatY(float v);

	void setFloatZ(float v);

	boolean matches(ModelNode node);

	// the node's point: a copy of its coordinates
	default DoublePoint3 getNode() {
		return new DoublePoint3(asPoint3d());
	}

	/**
	 * Tuple3d implementations keep their full double values; any other implementation goes through
	 * the float getters and is limited to float precision.
	 */
	default Point3d asPoint3d() {
		return this instanceof Tuple3d ? new Point3d((Tuple3d) this) : new Point3d(getFloatX(), getFloatY(), getFloatZ());
	}

	/**
	 * Always built from the float getters.
	 */
	default Point3f asPoint3f() {
		return new Point3f(getFloatX(), getFloatY(), getFloatZ());
	}

	default Vector3d asVector3d() {
		return this instanceof Tuple3d ? new Vector3d((Tuple3d) this) : new Vector3d(getFloatX(), getFloatY(), getFloatZ());
	}
}
