package geometry;

import geometry2.Coordinate;

public interface Direction {
	double getX();

	double getY();

	double getZ();

	void setX(double x);

	void setY(double y);

	void setZ(double z);

	/**
	 * The float getters narrow the value and may lose precision; the float setters widen exactly.
	 */
	default float getFloatX() {
		return (float) getX();
	}

	default float getFloatY() {
		return (float) getY();
	}

	default float getFloatZ() {
		return (float) getZ();
	}

	default void setFloatX(float x) {
		setX(x);
	}

	default void setFloatY(float y) {
		setY(y);
	}

	default void setFloatZ(float z) {
		setZ(z);
	}

	default double getXValue() {
		return getX();
	}

	default double getYValue() {
		return getY();
	}

	default double getZValue() {
		return getZ();
	}

	default float getXFloat() {
		return getFloatX();
	}

	default float getYFloat() {
		return getFloatY();
	}

	default float getZFloat() {
		return getFloatZ();
	}

	default double getLengthSquared() {
		return getX() * getX() + getY() * getY() + getZ() * getZ();
	}

	default double getLength() {
		return Math.sqrt(getLengthSquared());
	}

	default void negate() {
		setX(-getX());
		setY(-getY());
		setZ(-getZ());
	}

	/**
	 * A zero-length vector is left unchanged instead of being divided by zero. Example: (3, 0, 4)
	 * has length 5 and becomes (0.6, 0, 0.8).
	 */
	default void normalize() {
		double length = getLength();
		if (length > 0) {
			setX(getX() / length);
			setY(getY() / length);
			setZ(getZ() / length);
		}
	}

	/**
	 * dir's components are copied first, so dir itself is not changed unless it is this.
	 */
	default void normalizeFrom(Direction dir) {
		setX(dir.getX());
		setY(dir.getY());
		setZ(dir.getZ());
		normalize();
	}

	default boolean matches(ModelNode node) {
		return false;
	}

	default boolean approximatelyEquals(Coordinate v) {
		return false;
	}
}
