package geometry;

import geometry2.Coordinate;

public interface Direction {
	Object x = null;
	Object y = null;
	Object z = null;

	default Object getX() {
		return x;
	}

	default Object getY() {
		return y;
	}

	default Object getZ() {
		return z;
	}

	default void negate() {
	}

	default Object normalize() {
		return null;
	}

	default float getFloatX() {
		return 0;
	}

	default float getFloatY() {
		return 0;
	}

	default float getFloatZ() {
		return 0;
	}

	default void setFloatX(float x) {
	}

	default void setFloatY(float y) {
	}

	default void setFloatZ(float z) {
	}

	default double getLength() {
		return 0;
	}

	default double getLengthSquared() {
		return 0;
	}

	default void normalizeFrom(Direction dir) {
	}

	default boolean matches(ModelNode node) {
		return false;
	}

	default double getXValue() {
		return 0;
	}

	default double getYValue() {
		return 0;
	}

	default double getZValue() {
		return 0;
	}

	default float getXFloat() {
		return 0;
	}

	default float getYFloat() {
		return 0;
	}

	default float getZFloat() {
		return 0;
	}

	void setXValue(double v);

	void setYValue(double v);

	void setZValue(double v);

	default boolean approximatelyEquals(Coordinate v) {
		return false;
	}
}
