package unnamed;

public class Distances {
	// distance from the point (d, d2, d3) to the line through (d4, d5, d6) and (d7, d8, d9)
	public static double distanceToLine(double d, double d2, double d3, double d4, double d5, double d6, double d7, double d8, double d9) {
		// The helper takes a point and a direction, so the second point is passed as its offset
		// from the first.
		return VectorMath.distanceToLine(d, d2, d3, d4, d5, d6, d7 - d4, d8 - d5, d9 - d6);
	}
}
