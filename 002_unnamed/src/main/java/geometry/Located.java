package geometry;

// a value with three coordinates: a position, a direction or three angles
public interface Located {
	/**
	 * geometry.Point32 returns its x, y and z fields for these.
	 */
	double getXValue();

	double getYValue();

	double getZValue();
}
