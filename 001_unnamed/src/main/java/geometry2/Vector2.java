package geometry2;

public interface Vector2 {

	double getXValue();

	double getYValue();

	float getXFloat();

	float getYFloat();

	void setXValue(double v);

	void setYValue(double v);

	void setXValue(float v);

	void setYValue(float v);

	// Each pair below delegates both ways; an implementation overrides one of each.
	default double magnitude() {
		// If an implementation overrides neither member of a pair, calling either one recurses
		// until StackOverflowError.
		return magnitudeFloat();
	}

	default float magnitudeFloat() {
		return (float) magnitude();
	}

	default double magnitudeSquared() {
		return magnitudeSquaredFloat();
	}

	default float magnitudeSquaredFloat() {
		return (float) magnitudeSquared();
	}

	default void normalizeAlt() {
		normalizeAlt2();
	}

	default void normalizeAlt2() {
		normalizeAlt();
	}

	default void setNormalized(Vector2 t1) {
		setNormalizedAlt(t1);
	}

	default void setNormalizedAlt(Vector2 t1) {
		setNormalized(t1);
	}

	void scale(double scale);
}
