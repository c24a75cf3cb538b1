package geometry;

import geometry2.Coordinate;

public interface InpaintUtil {
	double getXValue();

	double getYValue();

	double getZValue();

	float getXFloat();

	float getYFloat();

	float getZFloat();

	void setXValue(double v);

	void setYValue(double v);

	void setZValue(double v);

	boolean approximatelyEquals(Coordinate v);

	float getFloatX();

	float getFloatY();

	float getFloatZ();

	float getFloatW();

	void setFloatX(float x);

	void setFloatY(float y);

	void setFloatZ(float z);

	void setFloatW(float w);

	default double getLength() {
		return 0;
	}

	default double getLengthSquared() {
		return 0;
	}

	default void normalizeInPlace() {
	}

	default void normalizeFrom(InpaintUtil vec) {
	}

	boolean matches(ModelNode node);

	default double getX() {
		return 0;
	}

	default double getY() {
		return 0;
	}

	default double getZ() {
		return 0;
	}

	default double getW() {
		return 0;
	}

	default void setX(double x) {
	}

	default void setY(double y) {
	}

	default void setZ(double z) {
	}

	default void setW(double w) {
	}

	default float getFloatLength() {
		return 0;
	}

	default float getFloatLengthSquared() {
		return 0;
	}

	default void normalizeFloatInPlace() {
	}

	default void normalizeFloatFrom(InpaintUtil vec) {
	}
}
