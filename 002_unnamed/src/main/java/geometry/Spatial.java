package geometry;

import org.jogamp.vecmath.Point4f;

/**
 * A four-component value with double accessors and four distance measures to another value.
 */
public interface Spatial {

	double getXAsDouble();

	double getYAsDouble();

	double getZAsDouble();

	double getWAsDouble();

	void setX(double newX);

	void setY(double newY);

	void setZ(double newZ);

	void setW(double newW);

	float distanceTo(Spatial spa);

	float manhattanDistanceTo(Spatial spa);

	float chebyshevDistanceTo(Spatial spa);

	float squaredDistanceTo(Spatial spa);

	void projectOnto(Spatial spa);

	boolean isEquivalentTo(ClipItem sea);

	default Point4f toPoint4f() {
		// Each double is narrowed to float, keeping only about seven significant digits.
		return new Point4f((float) getXAsDouble(), (float) getYAsDouble(), (float) getZAsDouble(), (float) getWAsDouble());
	}
}
