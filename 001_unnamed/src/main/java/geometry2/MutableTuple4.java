package geometry2;

public interface MutableTuple4 extends Coordinate {
	
	/*
	 * coordinate utilities
	 */
	default void set(float x, float y, float z, final float w) {
		// Components go through the float setters, so a double-backed tuple widens them exactly.
		setXValue(x);
		setYValue(y);
		setZValue(z);
		setWValue(w);
	}
	
	default void set(double x, double y, double z, final double w) {
		setXValue(x);
		setYValue(y);
		setZValue(z);
		setWValue(w);
	}
	
	@Override
	default void set(float[] v) {
		// Components are written one by one; an array shorter than four throws only after the
		// earlier components are already changed.
		setXValue(v[0]);
		setYValue(v[1]);
		setZValue(v[2]);
		setWValue(v[3]);
	}
	
	@Override
	default void set(double[] v) {
		setXValue(v[0]);
		setYValue(v[1]);
		setZValue(v[2]);
		setWValue(v[3]);
	}
	
	@Override
	default int dimension() {
		return 4;
	}
	
	/**
	 * W component accessor for Double coordinates
	 * @return W component as a Double value
	 */
	double getWValue();
	
	/**
	 * W component accessor for Float coordinates
	 * @return W component as a Float value
	 */
	float getWFloat();
	
	/**
	 * X, Y and Z component mutators for Float coordinates
	 */
	void setXValue(float value);
	
	void setYValue(float value);
	
	void setZValue(float value);
	
	/**
	 * W component mutator for Double coordinates.
	 * @param value new value for W component
	 */
	void setWValue(double value);
	
	/**
	 * W component mutator for Float coordinates
	 * @param value new Float value for W component
	 */
	void setWValue(float value);
	
	/**
	 * Always a new point built from the float accessors, so a double-backed tuple loses precision.
	 */
	default Point4Adapter toPoint4() {
		return new Point4Adapter(getXFloat(), getYFloat(), getZFloat(), getWFloat());
	}
	
	/**
	 * Built from the double accessors, so nothing is narrowed.
	 */
	default DoublePoint4 toPoint3() {
		return new DoublePoint4(getXValue(), getYValue(), getZValue(), getWValue());
	}
	
	boolean approximatelyEquals(Coordinate v);
	
	default FloatVector4 toVector4() {
		return new FloatVector4(getXFloat(), getYFloat(), getZFloat(), getWFloat());
	}
	
	/**
	 * Carries all four components, w included, as doubles.
	 */
	default DoubleVector4 toVector3() {
		return new DoubleVector4(getXValue(), getYValue(), getZValue(), getWValue());
	}
	
	
}
