package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3d;
import org.jogamp.vecmath.Vector3f;

public interface ModelNode {
	double getX();

	double getY();

	double getZ();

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

	default Point3d asPoint3d() {
		return new Point3d(getX(), getY(), getZ());
	}

	default Point3f asPoint3f() {
		return new Point3f(getFloatX(), getFloatY(), getFloatZ());
	}

	default Vector3d asVector3d() {
		return new Vector3d(getX(), getY(), getZ());
	}

	default Vector3f asVector3f() {
		return new Vector3f(getFloatX(), getFloatY(), getFloatZ());
	}
}
