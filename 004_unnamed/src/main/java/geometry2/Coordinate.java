package geometry2;

public interface Coordinate {
	Object x = null;
	Object y = null;
	double xFloat = 0;
	double yFloat = 0;
	double zFloat = 0;
	double xValue = 0;
	double yValue = 0;
	double zValue = 0;

	default Object getX() {
		return x;
	}

	default double getXFloat() {
		return xFloat;
	}

	default double getXValue() {
		return xValue;
	}

	default Object getY() {
		return y;
	}

	default double getYFloat() {
		return yFloat;
	}

	default double getYValue() {
		return yValue;
	}

	default double getZFloat() {
		return zFloat;
	}

	default double getZValue() {
		return zValue;
	}

	default String[] names() {
		return null;
	}

	default void setXValue(double d) {
		this.xValue = d;
	}

	default void setYValue(double d) {
		this.yValue = d;
	}

	default void setZValue(double d) {
		this.zValue = d;
	}

	default boolean toDoublePoint3() {
		return false;
	}

	default boolean toDoubleVector3() {
		return false;
	}

	default boolean toFloatPoint3() {
		return false;
	}

	default boolean toFloatVector3() {
		return false;
	}

	void set(float[] v);

	default int dimension() {
		return 0;
	}
}
