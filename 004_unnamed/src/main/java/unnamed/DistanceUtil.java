package unnamed;

import geometry.DoublePoint3;

public class DistanceUtil {
	public static double lineDistance(Point2 point2, DoublePoint3 doublePoint3, DoublePoint3 doublePoint32, double d) {
		return 0;
	}
}
