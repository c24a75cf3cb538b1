package geometry;

public interface InpaintUtil {
	void setX(double x);

	void setY(double y);

	void setZ(double z);

	void setW(double w);

	float getFloatX();

	float getFloatY();

	float getFloatZ();

	float getFloatW();

	void setFloatX(float x);

	void setFloatY(float y);

	void setFloatZ(float z);

	void setFloatW(float w);

	boolean matches(ModelNode node);

	// Each double form and its float form call each other; an implementation overrides one of each pair.
	default double getLength() {
		// Unless overridden, the double form returns only float precision.
		return getFloatLength();
	}

	default double getLengthSquared() {
		return getFloatLengthSquared();
	}

	default void normalizeInPlace() {
		normalizeFloatInPlace();
	}

	default void normalizeFrom(InpaintUtil vec) {
		normalizeFloatFrom(vec);
	}

	default float getFloatLength() {
		return (float) getLength();
	}

	default float getFloatLengthSquared() {
		return (float) getLengthSquared();
	}

	default void normalizeFloatInPlace() {
		normalizeInPlace();
	}

	default void normalizeFloatFrom(InpaintUtil vec) {
		normalizeFrom(vec);
	}
}
