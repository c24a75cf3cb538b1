package geometry2;

/**
 * Three-component point with float and double accessors and distances to another point.
 * The float and double distance variants delegate to each other by default, so an
 * implementation has to override one of each pair.
 */
public interface Geometry2 extends Coordinate {

	/**
	 * The float setters widen to double, so an implementation only has to define the double
	 * setters.
	 */
	default void setXValue(float v) {
		setXValue((double) v);
	}

	default void setYValue(float v) {
		setYValue((double) v);
	}

	default void setZValue(float v) {
		setZValue((double) v);
	}

	/**
	 * If neither variant of a pair is overridden, calling either recurses until
	 * StackOverflowError.
	 */
	default double doubleDistance(Geometry2 q) {
		return floatDistance(q);
	}

	default float floatDistance(Geometry2 q) {
		return (float) doubleDistance(q);
	}

	default double doubleDistanceL1(Geometry2 q) {
		return floatDistanceL1(q);
	}

	default float floatDistanceL1(Geometry2 q) {
		return (float) doubleDistanceL1(q);
	}

	default double doubleDistanceLinf(Geometry2 q) {
		return floatDistanceLinf(q);
	}

	default float floatDistanceLinf(Geometry2 q) {
		return (float) doubleDistanceLinf(q);
	}

	default double doubleDistanceSquared(Geometry2 q) {
		return floatDistanceSquared(q);
	}

	default float floatDistanceSquared(Geometry2 q) {
		return (float) doubleDistanceSquared(q);
	}

	void projectFrom(DistanceTuple q);

	boolean approximatelyEquals(Coordinate q);
}
