package geometry2;

public interface Vector4 extends MutableTuple4 {
	
	/**
	 * Length of the vector: sqrt(x*x + y*y + z*z + w*w).
	 * @return double
	 */
	default double magnitude() {
		// Each pair here, magnitude, squared magnitude, normalizeAlt and setNormalized, delegates
		// both ways; an implementation must override one of each pair or the call ends in
		// StackOverflowError.
		return magnitudeFloat();
	}
	
	/**
	 * Length of the vector: sqrt(x*x + y*y + z*z + w*w).
	 * @return float
	 */
	default float magnitudeFloat() {
		return (float) magnitude();
	}
	
	/**
	 * Squared length of the vector: x*x + y*y + z*z + w*w.
	 * @return double
	 */
	default double magnitudeSquared() {
		return magnitudeSquaredFloat();
	}
	
	/**
	 * Squared length of the vector: x*x + y*y + z*z + w*w, cast to a float.
	 * @return float
	 */
	default float magnitudeSquaredFloat() {
		return (float) magnitudeSquared();
	}
	
	/**
	 * Normalizes this vector in place.
	 * 
	 */
	default void normalizeAlt() {
		normalizeAlt2();
	}
	
	default void normalizeAlt2() {
		normalizeAlt();
	}
	
	/**
	 * Sets this vector to the normalized value of t.
	 * @param t the vector to normalize
	 * 
	 */
	default void setNormalized(Vector4 t) {
		 setNormalizedAlt(t);
	}
	
	default void setNormalizedAlt(Vector4 t) {
		setNormalized(t);
	}
}
