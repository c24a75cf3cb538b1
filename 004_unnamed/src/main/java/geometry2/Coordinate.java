package geometry2;

public interface Coordinate {
	double getXValue();

	double getYValue();

	double getZValue();

	void setXValue(double x);

	void setYValue(double y);

	void setZValue(double z);

	/**
	 * The cast selects the abstract double overload. Without it, the call would resolve to this
	 * method and recurse.
	 */
	default void setXValue(float x) {
		setXValue((double) x);
	}

	default void setYValue(float y) {
		setYValue((double) y);
	}

	default void setZValue(float z) {
		setZValue((double) z);
	}

	boolean approximatelyEquals(Coordinate v);

	default float getXFloat() {
		return (float) getXValue();
	}

	default float getYFloat() {
		return (float) getYValue();
	}

	default float getZFloat() {
		return (float) getZValue();
	}

	/**
	 * Reads v[0] to v[2] and ignores any further elements; a shorter array throws
	 * ArrayIndexOutOfBoundsException. Float elements pass through the float overloads.
	 */
	default void set(float[] v) {
		setXValue(v[0]);
		setYValue(v[1]);
		setZValue(v[2]);
	}

	default void set(double[] v) {
		setXValue(v[0]);
		setYValue(v[1]);
		setZValue(v[2]);
	}

	default int dimension() {
		return 3;
	}

	default String[] names() {
		return new String[] { "x", "y", "z" };
	}

	/**
	 * Each conversion builds a new object from the current values.
	 */
	default DoublePoint3 toDoublePoint3() {
		return new DoublePoint3(getXValue(), getYValue(), getZValue());
	}

	default DoubleVector3 toDoubleVector3() {
		return new DoubleVector3(getXValue(), getYValue(), getZValue());
	}

	default FloatPoint3 toFloatPoint3() {
		return new FloatPoint3(getXFloat(), getYFloat(), getZFloat());
	}

	default FloatVector3 toFloatVector3() {
		return new FloatVector3(getXFloat(), getYFloat(), getZFloat());
	}
}
