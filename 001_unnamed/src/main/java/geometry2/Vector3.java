package geometry2;

import annotations2.ParamMemberTargetAlt;

public interface Vector3 extends Coordinate {

	/**
	 * Set through the double setters; negation is exact, so float-backed vectors lose nothing.
	 */
	default void negate() {
		setXValue(    -getXValue());
		setYValue(    -getYValue());
		setZValue(-getZValue());
	}
	
	default void negateFloat() {
		setXValue(    -getXFloat());
		setYValue(    -getYFloat());
		setZValue(-getZFloat());
	}
	
	/**
	 * Length of the vector: sqrt(x*x + y*y + z*z).
	 * @return double
	 */
	default double magnitude() {
		// magnitude and magnitudeFloat call each other, as do the squared pair; an implementation
		// must override one of each or the call ends in StackOverflowError.
		return magnitudeFloat();
	}
	
	/**
	 * Length of the vector: sqrt(x*x + y*y + z*z).
	 * @return float
	 */
	default float magnitudeFloat() {
		return (float) magnitude();
	}
	
	/**
	 * Squared length of the vector: x*x + y*y + z*z.
	 * @return double
	 */
	default double magnitudeSquared() {
		return magnitudeSquaredFloat();
	}
	
	/**
	 * Squared length of the vector: x*x + y*y + z*z, cast to a float.
	 * @return float
	 */
	default float magnitudeSquaredFloat() {
		return (float) magnitudeSquared();
	}
	
	/**
	 * Normalizes this vector in place.
	 * 
	 */
	void normalize();
	
	/**
	 * Sets this vector to the normalized value of a.
	 * @param a the vector to normalize
	 * 
	 */
	default void assign(Vector3 a) {
		// assign and assignAlt delegate to each other in the same way.
		assignAlt(a);
	}
	
	default void assignAlt(Vector3 a) {
		assign(a);
	}
	
	/**
	 * Parses three space-separated coordinates.
	 */
	public static @ParamMemberTargetAlt DoubleVector3 parse(@ParamMemberTargetAlt String v1) {
		if (v1 == null) return null;
		// Splits on single spaces only; tokens past the third are ignored, and fewer than three
		// throw ArrayIndexOutOfBoundsException. "1.5 -2 3e2" gives (1.5, -2.0, 300.0).
		String[] coords = v1.split(" ");
		DoubleVector3 v = new DoubleVector3();
		v.x = Double.parseDouble(coords[0].trim());
		v.y = Double.parseDouble(coords[1].trim());
		v.z = Double.parseDouble(coords[2].trim());
		return v;
	}
}
